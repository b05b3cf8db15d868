/*
 * View state wrapping one Session, defaulting to an empty Session().
 */
package bike.miejski.trace.model

data class TraceStatisticsViewState(val session: Session = Session())
