package bike.miejski.trace.view;

import com.github.melnorex.archlib.c;

/**
 * Session ids at or below 0 mean no session, per TraceUtils.isValidSessionId.
 */
public interface TraceView extends c {

    void showSessionId(long sessionId);

    void clear();


}
