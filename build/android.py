#!/usr/bin/env python3
# The Android steps that Maven has no plugin for: unpacks the AARs' classes onto the class path,
# merges their manifests into the app's, makes R and the resource apk with aapt, and writes
# Robolectric's test config.  Usage: android.py <project dir> <build dir> <app package>
import glob, os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

base, build, package = sys.argv[1:4]
ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
ET.register_namespace('android', ANDROID)
ET.register_namespace('tools', TOOLS)

classes = os.path.join(build, 'classes')
os.makedirs(classes, exist_ok=True)
stamp = os.path.join(classes, '.aars')
aars = sorted(glob.glob(os.path.join(build, 'aar-files', '*.aar')))
unpack = os.path.join(build, 'aars')
fresh = not os.path.exists(stamp) or open(stamp).read() != '\n'.join(aars)

res_dirs, extra_packages, children = [], [], []
for aar in aars:
    dest = os.path.join(unpack, os.path.basename(aar)[:-4])
    if fresh:
        zipfile.ZipFile(aar).extractall(dest)
    jars = [j for j in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')) if os.path.exists(j)]
    manifest = ET.parse(os.path.join(dest, 'AndroidManifest.xml')).getroot()
    lib = manifest.get('package')
    marker = os.path.join(dest, '.own-r')
    own_r = not fresh and os.path.exists(marker)
    for jar in jars if fresh else []:
        with zipfile.ZipFile(jar) as z:
            names = [n for n in z.namelist() if not n.startswith('META-INF/')]
            r_class = (lib.replace('.', '/') + '/R$').encode()
            own_r = own_r or any(r_class in z.read(n) for n in names if n.endswith('.class'))
            z.extractall(classes, [n for n in names if not n.endswith('/')])
    if own_r:
        open(marker, 'w').close()
        extra_packages.append(lib)
    res = os.path.join(dest, 'res')
    if os.path.isdir(res) and any(os.scandir(res)):
        res_dirs.append(res)
    application = manifest.find('application')
    if application is not None:
        children.extend(list(application))
open(stamp, 'w').write('\n'.join(aars))

# The test AARs (Robolectric's androidx.test) bring classes only.
test_classes = os.path.join(build, 'test-classes')
for aar in glob.glob(os.path.join(build, 'aar-test-files', '*.aar')):
    with zipfile.ZipFile(aar) as outer, zipfile.ZipFile(outer.open('classes.jar')) as z:
        z.extractall(test_classes, [n for n in z.namelist() if not n.endswith('/') and not n.startswith('META-INF/')])

# The merged manifest: the app's, plus the <application> children of every AAR.
app = ET.parse(os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
application = app.getroot().find('application')
for child in children:
    for element in child.iter():
        for key in [k for k in element.attrib if k.startswith('{%s}' % TOOLS)]:
            del element.attrib[key]
        for key, value in element.attrib.items():
            element.set(key, value.replace('${applicationId}', package))
    application.append(child)
merged = os.path.join(build, 'AndroidManifest.xml')
app.write(merged, encoding='utf-8', xml_declaration=True)

r_dir = os.path.join(build, 'generated-sources', 'r')
os.makedirs(r_dir, exist_ok=True)
apk = os.path.join(build, 'resources.ap_')
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', merged,
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', os.path.join(base, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
assets = os.path.join(base, 'src', 'main', 'assets')
if os.path.isdir(assets):
    command += ['-A', assets]
command += ['--extra-packages', ':'.join(sorted(set(extra_packages))), '-J', r_dir, '-F', apk]
subprocess.run(command, check=True)

config = os.path.join(build, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as out:
    out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
              % (os.path.abspath(merged), os.path.abspath(apk), package))
