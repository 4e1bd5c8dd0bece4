/*
 * Exposes three static operations: two build AES-256 password-protected archives, one from a
 * single file and one from a filtered list of files, and a third extracts such an archive into a
 * directory. Each operation works out the paths from its parameters, hands the work to zip4j's
 * ZipFile and logs progress to standard output. On success it returns a map with status,
 * description and outputPath keys. On failure it prints the exception and rethrows it, so no map
 * is returned. ExtValueProvider supplies only the suffix of the archive name.
 */
package mule.extension.Demo.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.mule.runtime.api.meta.model.display.PathModel;
import org.mule.runtime.extension.api.annotation.Alias;
import org.mule.runtime.extension.api.annotation.param.MediaType;
import org.mule.runtime.extension.api.annotation.param.Optional;
import org.mule.runtime.extension.api.annotation.param.display.Password;
import org.mule.runtime.extension.api.annotation.param.display.Path;
import org.mule.runtime.extension.api.annotation.param.display.Summary;

/**
 * This class is a container for operations, every public method in this class will be taken as an extension operation.
 */
public class EncryptedArchivalOperations {


    /**
     * The archive is named after the source file plus the chosen suffix. For example, filePath
     * /in/a.txt, outputDirectory /data/out and zip give /data/out/a.txt.zip. The suffix only
     * changes the name, since ZipFile writes the content the same way for either choice.
     */
    @MediaType(value = "*/*", strict = false)
    @Summary("Archives single file at a time with password protection.")
    public static Map<String, String> zipFile(@Alias("filePath")
                                              @Summary("accepts the file path")
                                              @Path(location = PathModel.Location.EXTERNAL) String filePath,
                                              @Alias("password") @Password String password,
                                              @Alias("outputDirectory") @Path(location = PathModel.Location.EXTERNAL) String outputDirectory,
                                              @Alias("Extension") @Optional(defaultValue = "zip") ExtValueProvider extension,
                                              @Alias("deleteAfterZip") @Optional(defaultValue = "true") boolean deleteAfterZip) throws Exception {

        System.out.println("==== Zipping: " + filePath);
        File file = null;
        String deletedresp = "";
        Map<String, String> response = new HashMap<>();
        try {
            // Create a File object for the source file
            File sourceFile = new File(filePath);

            // Construct the output zip file path
            String fileName = sourceFile.getName();

            String outputFilePath = outputDirectory + File.separator + fileName + "." + extension.getExtension();

            // Zip parameters for encryption
            ZipParameters zipParameters = new ZipParameters();
            // All three settings go together: encryption is switched on, the method is AES rather
            // than standard zip encryption, and the key strength is 256 bits. The password handed
            // to ZipFile is what unlocks the entries.
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256); // Adjust key strength as needed

            // Add files to the zip file
            List<File> filesToAdd = Arrays.asList(sourceFile);

            // Create the zip file
            ZipFile zipFile = new ZipFile(outputFilePath, password.toCharArray());
            zipFile.addFiles(filesToAdd, zipParameters);

            // The File is kept so that its absolute path can be reported in the log and in the
            // response map.
            file = zipFile.getFile();

            System.out.println("==== File is zipped and secured at: " + file.getAbsolutePath());

            zipFile.close();

            // Deletion runs only after addFiles returned and the archive was closed. If adding
            // failed, the exception skips this block and the source file stays in place.
            if (deleteAfterZip) {
                sourceFile.delete();
                deletedresp = " and deleted from source ";
            }

        } catch (Exception e) {
            // The exception is printed and then rethrown, so the runtime sees the failure. The
            // response below is built only on success, so file is never null there.
            e.printStackTrace();
            throw e;
        }

        response.put("status", "success");
        response.put("description", "Successfully zipped file at location: "+ file.getAbsolutePath() + deletedresp);
        response.put("outputPath", file.getAbsolutePath());
        return response;
    }


    /**
     * Builds one archive whose file name comes from outputFolder; no folder is created. For
     * example, outputDirectory /data/out, outputFolder batch and zip give /data/out/batch.zip.
     */
    @MediaType(value = "*/*", strict = false)
    @Summary("Archives Multiple file at a time with password protection.")
    public static Map<String, String> zipMultipleFiles(@Alias("filePaths")
                                                       @Summary("accepts an Array of file paths")
                                                       @Path(location = PathModel.Location.EXTERNAL) String[] filePaths,
                                                       @Alias("Password") @Password String password,
                                                       @Alias("outputDirectory") String outputDirectory,
                                                       @Alias("outputFolder") String outputFolder,
                                                       @Optional @Alias("Regex") String regex,
                                                       @Alias("Extension") @Summary("the required format of compression") @Optional(defaultValue = "zip") ExtValueProvider extension,
                                                       @Alias("deleteAfterZip") @Optional(defaultValue = "true") boolean deleteAfterZip) throws Exception {

        System.out.println("==== Zipping " + filePaths.length + " files...");
        File zipFile = null;
        List<File> filesToAdd = new ArrayList<>();
        String deletedresp = "";
        Map<String, String> response = new HashMap<>();
        try {
            // Zip parameters for encryption
            ZipParameters zipParameters = new ZipParameters();
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(EncryptionMethod.AES);
            zipParameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256); // Adjust key strength as needed

            // Add files to the zip file

            Pattern pattern = regex != null && !regex.isEmpty() ? Pattern.compile(regex) : null;

            for (String fileName : filePaths) {
                File sourceFile = new File(fileName);
                // With a non-empty regex, only paths whose file name, not the full path, contains
                // a match are kept. With a null or empty regex, every path is kept. For example,
                // regex csv keeps both /in/report.csv and /in/csvnotes.txt.
                if (pattern != null) {
                    if (matchesRegex(sourceFile.getName(), pattern)) {
                        filesToAdd.add(sourceFile);
                    }
                } else {
                    filesToAdd.add(sourceFile);
                }
            }

            zipFile = new File(outputDirectory + File.separator + outputFolder + "." + extension.getExtension());

            // Create the zip file
            ZipFile zipFileObject = new ZipFile(zipFile, password.toCharArray());
            zipFileObject.addFiles(filesToAdd, zipParameters);

            System.out.println("==== Files are zipped and secured at: " + zipFile.getAbsolutePath());

            // Only files that passed the filter are deleted, and only after addFiles returned. The
            // suffix is set once the list holds at least one file.
            if (deleteAfterZip) {
                for (File file : filesToAdd) {
                    file.delete();
                    deletedresp = " and deleted from source ";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        response.put("status", "success");
        // The count is of the files kept by the filter, so it can be lower than filePaths.length.
        response.put("description", "Successfully zipped total " + filesToAdd.size() + " files at location: " + zipFile.getAbsolutePath() + deletedresp);
        response.put("outputPath", zipFile.getAbsolutePath());
        return response;
    }


    /**
     * Extracts every entry of the archive into outputDirectory using the given password, then
     * reports how many file entries the archive held.
     */
    @MediaType(value = "*/*", strict = false)
    @Summary("Unzip the files from the provided file path to the given output directory.")
    public static Map<String, String> unzip(@Alias("zipFilePath") @Path(location = PathModel.Location.EXTERNAL) String zipFilePath,
                                            @Alias("password") @Password String password,
                                            @Alias("outputDirectory") @Path(location = PathModel.Location.EXTERNAL) String outputDirectory) throws ZipException {

        int fileCount = 0;
        Map<String, String> response = new HashMap<>();

        System.out.println("==== Unzipping file...");
        try {
            ZipFile zipFile = new ZipFile(zipFilePath, password.toCharArray());
            zipFile.extractAll(outputDirectory);

            System.out.println("==== Files unzipped successfully!");

            // Counts file entries from the archive headers and skips directory entries. So an
            // archive holding docs/ and two files inside it reports 2.
            fileCount = (int) zipFile.getFileHeaders().stream().filter(fileHeader -> !fileHeader.isDirectory()).count();

            System.out.println("==== Number of files extracted: " + fileCount + " Extracted to: " + outputDirectory);
        } catch (ZipException e) {
            e.printStackTrace();
            // Only ZipException is caught here; it is printed and rethrown, which matches the
            // single checked type the method declares.
            throw e;
        }

        response.put("status", "success");
        response.put("description", "Successfully unzipped total " + fileCount + " files from: " + zipFilePath + " to location: " + outputDirectory);
        response.put("outputPath", outputDirectory);
        return response;
    }

    /**
     * Uses find, so a match anywhere in the name is enough. Anchoring the regex with ^ and $
     * requires the whole name to match.
     */
    private static boolean matchesRegex(String fileName, Pattern pattern) {
        return pattern.matcher(fileName).find(); // Use find() instead of matches()
    }


}
