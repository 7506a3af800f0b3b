/*
 * Reads or writes a whole file as UTF-8 text. readFile returns null for a file that does not
 * exist, and both methods rethrow any IOException unchecked as a RuntimeException.
 */
package fr.zalrolix.staff.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    // contenu du fichier, null s'il n'existe pas
    public static String readFile(File file) {
        if (!file.exists()) return null;
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void saveFile(File file, String text) {
        // Missing parent folders are made first, and an existing file is overwritten whole.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
