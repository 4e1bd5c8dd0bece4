package mule.extension.Demo.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests of the operations, called with explicit parameter values as the runtime calls them.
 */
public class EncryptedArchivalOperationsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String name, String content) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private TreeSet<String> entries(String path) throws Exception {
        TreeSet<String> names = new TreeSet<>();
        for (FileHeader header : new ZipFile(path).getFileHeaders()) {
            names.add(header.getFileName());
        }
        return names;
    }

    @Test
    public void zipFileWritesAnEncryptedArchiveAndDeletesTheSource() throws Exception {
        File source = file("report.txt", "quarterly figures");
        File out = folder.newFolder("out");

        Map<String, String> response = EncryptedArchivalOperations.zipFile(source.getPath(), "secret", out.getPath(),
                                                                           ExtValueProvider.gz, true);

        File archive = new File(out, "report.txt.gz");
        assertEquals("success", response.get("status"));
        assertEquals(archive.getAbsolutePath(), response.get("outputPath"));
        assertTrue(new ZipFile(archive).isEncrypted());
        assertFalse(source.exists());
    }

    @Test
    public void zipMultipleFilesTakesTheFilesTheRegexFinds() throws Exception {
        String[] paths = {file("a.txt", "a").getPath(), file("b.csv", "b").getPath(), file("c.txt", "c").getPath()};
        File out = folder.newFolder("out");

        Map<String, String> response = EncryptedArchivalOperations.zipMultipleFiles(paths, "secret", out.getPath(), "texts",
                                                                                    "\\.txt$", ExtValueProvider.zip, false);

        String archive = new File(out, "texts.zip").getAbsolutePath();
        assertEquals(archive, response.get("outputPath"));
        assertTrue(response.get("description").startsWith("Successfully zipped total 2 files"));
        assertEquals(new TreeSet<>(Arrays.asList("a.txt", "c.txt")), entries(archive));
        assertTrue(new ZipFile(archive).isEncrypted());
        for (String path : paths) {
            assertTrue(new File(path).exists());
        }

        EncryptedArchivalOperations.zipMultipleFiles(paths, "secret", out.getPath(), "all", "", ExtValueProvider.zip, true);
        assertEquals(3, entries(new File(out, "all.zip").getPath()).size());
        assertFalse(new File(paths[1]).exists());
    }

    @Test
    public void unzipRestoresTheFilesOnlyWithThePassword() throws Exception {
        File source = file("data.bin", "bytes \u00e9\u0000\u00ff");
        byte[] original = Files.readAllBytes(source.toPath());
        File out = folder.newFolder("out");
        String archive = EncryptedArchivalOperations.zipFile(source.getPath(), "secret", out.getPath(),
                                                             ExtValueProvider.zip, true).get("outputPath");

        File wrong = folder.newFolder("wrong");
        try {
            EncryptedArchivalOperations.unzip(archive, "guess", wrong.getPath());
            throw new AssertionError("a wrong password must fail");
        } catch (ZipException expected) {
            // zip4j's own error
        }

        Map<String, String> response = EncryptedArchivalOperations.unzip(archive, "secret", out.getPath());
        assertEquals("success", response.get("status"));
        assertTrue(response.get("description").startsWith("Successfully unzipped total 1 files"));
        assertArrayEquals(original, Files.readAllBytes(new File(out, "data.bin").toPath()));
    }
}
