/*
 * Reads a text resource from the given class's classpath into one string.
 */
package bike.smarthalo.app.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SHFileHelper {

    public static String loadFileAsString(String filePath, Class thisClass) {
        StringBuilder result = new StringBuilder();
        String line;

        try {
            // Loaded through the class loader, so filePath is resolved from the classpath root,
            // not relative to the class's package.
            InputStream inputStream = thisClass.getClassLoader().getResourceAsStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips each line ending and a newline is appended after every line, so all
            // endings become \n.
            while ((line = reader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }
            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return result.toString();
    }


}
