/*
 * Exercises FileUtils on temporary folders. One test runs a zip and unzip round trip that must
 * keep nested and empty folders, another copies a file into its own folder, and the last unzips an
 * entry that points outside the target, which must be refused. That last test passes an
 * UnzipCallback that records each error it is given, so the refusal can be checked as a
 * SecurityException.
 */
package link.zhidou.zdlibrary.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads a whole file as UTF-8 text for the content assertions.
     */
    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void zipThenUnzipRestoresFilesAndFolders() throws Exception {
        File src = tmp.newFolder("logs");
        FileUtils.simpleWrite(new File(src, "a.txt"), "alpha", false);
        File sub = new File(src, "sub");
        assertTrue(sub.mkdirs());
        FileUtils.simpleWrite(new File(sub, "b.txt"), "beta", false);
        // An empty folder checks that folders without files survive the round trip.
        assertTrue(new File(src, "empty").mkdirs());

        File zip = new File(tmp.getRoot(), "logs.zip");
        // Zipping the folder itself keeps its name as the top entry, so after unzip the files sit
        // under out/logs.
        assertTrue(FileUtils.zip(zip, src));

        File out = tmp.newFolder("out");
        // Passing true asks unzip to delete the archive once it succeeds, which the last assertion
        // checks.
        assertTrue(FileUtils.unzip(zip, out, true));
        assertEquals("alpha", read(new File(out, "logs/a.txt")));
        assertEquals("beta", read(new File(out, "logs/sub/b.txt")));
        assertTrue(new File(out, "logs/empty").isDirectory());
        // deleteZip removes the archive once every entry is out
        assertFalse(zip.exists());
    }

    @Test
    public void copyIntoTheFolderThatHoldsTheFileLeavesItWhole() throws Exception {
        File dir = tmp.newFolder("records");
        File file = new File(dir, "a.txt");
        FileUtils.simpleWrite(file, "alpha", false);
        // The folder already holds the file, so source and target are the same path; copy must
        // report success and keep the content rather than truncate the file before reading it.
        assertTrue(FileUtils.copy(file, dir));
        assertEquals("alpha", read(file));
    }

    @Test
    public void unzipRefusesAnEntryThatEscapesTheTarget() throws Exception {
        File zip = new File(tmp.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name climbs one level out of whatever folder it is unzipped into.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File target = tmp.newFolder("target");
        List<Exception> errors = new ArrayList<>();
        FileUtils.UnzipCallback callback = new FileUtils.UnzipCallback() {
            @Override
            public boolean onUnzipFile(File origFile, File dest, File newFile) {
                return false;
            }

            @Override
            public boolean onUnzipError(File zipFile, File dest, File org, Exception ex) {
                errors.add(ex);
                return false;
            }

            @Override
            public void onUnzipFileDone(File zipFile, File dest, File newFile) {
            }

            @Override
            public void onUnzipFinished(File zipFile, File dest) {
            }
        };

        // Unzip must return false, write nothing one level above target, and report a
        // SecurityException as its first error; the archive stays because deleteZip is false.
        assertFalse(FileUtils.unzip(zip, target, false, callback));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertTrue(errors.get(0) instanceof SecurityException);
        assertTrue(zip.exists());
    }
}
