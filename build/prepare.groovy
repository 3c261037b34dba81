// Android build steps Maven lacks, run in generate-sources:
//  1. unpack each AAR dependency and put its classes.jar on the class path;
//  2. rewrite the AARs' resources where Debian's aapt (v1) can't read them;
//  3. run aidl on src/main/aidl and aapt on src/main/res plus the AARs' res, making R;
//  4. copy src/main/java, less the committed R.java and build/excluded-sources.txt, into the build;
//  5. write Robolectric's test_config.properties.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def base = project.basedir
def buildDir = new File(project.build.directory)
def props = project.properties
def run = { List cmd ->
    def p = cmd.collect { it.toString() }.execute()
    def out = new StringBuffer(), err = new StringBuffer()
    p.waitForProcessOutput(out, err)
    if (p.exitValue() != 0) throw new RuntimeException("${cmd[0]} failed (${p.exitValue()}):\n$out\n$err")
}

// 1, 2: AARs
def aarDir = new File(buildDir, 'aars')
// R also for com.pelmefen.abiviewer and for com.google.android.exoplayer2, the package the code reads ExoPlayer's ids from
def resDirs = [], packages = ['com.pelmefen.abiviewer', 'com.google.android.exoplayer2'] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarDir, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    def done = new File(dir, '.unpacked')
    if (!done.exists()) {
        dir.deleteDir(); dir.mkdirs()
        new java.util.zip.ZipFile(a.file).withCloseable { z ->
            z.entries().each { e ->
                def out = new File(dir, e.name)
                if (e.directory) { out.mkdirs(); return }
                out.parentFile.mkdirs()
                out.withOutputStream { o -> o << z.getInputStream(e) }
            }
        }
        def res = new File(dir, 'res')
        if (res.isDirectory()) {
            res.eachDir { d -> def m = d.name =~ /-v(\d+)$/; if (m && (m[0][1] as int) > 29) d.deleteDir() }
            res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
                if (!f.name.endsWith('.xml')) return
                def t = f.getText('UTF-8'), o = t
                if (f.parentFile.name.startsWith('values')) {
                    t = t.replaceAll(/<id\s+name=/, '<item type="id" name=')
                    t = t.replaceAll(/<attr\b[^>]*name="android:[^>]*>/) { it.replaceAll(/\s+format="[^"]*"/, '') }
                    t = t.replaceAll(/<dimen(\s+name="[^"]+")>([^<]*%)<\/dimen>/, '<item type="dimen" format="fraction"$1>$2</item>')
                } else {
                    t = t.replaceAll(/"@id\//, '"@+id/')
                }
                if (t != o) f.setText(t, 'UTF-8')
            }
        }
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
        done.text = ''
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists()) packages << (manifest.text =~ /package="([^"]+)"/)[0][1]
    a.file = new File(dir, 'classes.jar')
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    handler.extension = 'jar'
    a.artifactHandler = handler
}

// 3: aidl and aapt
def aidlOut = new File(props['aidl.dir']); aidlOut.deleteDir(); aidlOut.mkdirs()
def aidlSrc = new File(base, 'src/main/aidl')
if (aidlSrc.isDirectory()) aidlSrc.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (f.name.endsWith('.aidl')) run(['aidl', "-I$aidlSrc", "-o$aidlOut", f])
}
def pkg = 'com.pelmefen.abiviewersdk'
def manifestOut = new File(buildDir, 'AndroidManifest.xml')
def rOut = new File(props['r.dir']); rOut.deleteDir(); rOut.mkdirs()
def resApk = new File(buildDir, 'resources.ap_')
def assets = new File(base, 'src/main/assets')
if (!assets.isDirectory()) { assets = new File(buildDir, 'assets'); assets.mkdirs() }
def manifestIn = new File(base, 'src/main/AndroidManifest.xml')
if (manifestIn.exists()) {
    manifestOut.text = manifestIn.text.replace('${applicationId}', pkg)
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '-M', manifestOut, '-I', props['frameworkRes'], '-A', assets]
    def ownRes = new File(base, 'src/main/res')
    if (ownRes.isDirectory()) cmd += ['-S', ownRes]
    resDirs.each { cmd += ['-S', it] }
    cmd += ['--extra-packages', packages.join(':'), '-J', rOut, '-F', resApk]
    run(cmd)
}

// 4: sources
def included = new File(props['sources.dir']); included.deleteDir(); included.mkdirs()
def excluded = new File(base, 'build/excluded-sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') }
if (session.userProperties['allSources'] == 'true') excluded = []  // -DallSources=true builds every file
def javaSrc = new File(base, 'src/main/java')
javaSrc.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaSrc.toPath().relativize(f.toPath()).toString()
    if ((rel == 'com/pelmefen/abiviewersdk/R.java' && session.userProperties['committedR'] != 'true') || excluded.any { rel == it || rel.startsWith(it.endsWith('/') ? it : it + '/') }) return
    def dest = new File(included, rel); dest.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), dest.toPath())
}

// 5: Robolectric's resources
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifestOut}
android_resource_apk=${resApk}
android_merged_assets=${assets}
android_custom_package=${pkg}
"""
