/*
 * Reads a text file into one string and writes a string back to a file, printing any exception
 * instead of throwing it. Lines are rejoined with "\r\n" whatever their original ending, which is
 * the form IniFileProcessor's parser searches for.
 */
package com.dordeno.xiaoying.common.IniProcessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

public class NormalFileProcesser {

    public static String getStringFromFile(String filePath) {
        try {
            StringBuffer strBuffer = new StringBuffer();
            BufferedReader bufferedReader = new BufferedReader(new FileReader(filePath));
            File oFile = new File(filePath);
            boolean ok = oFile.exists();
            if (!ok) {
                return null;
            }

            // A missing file or any read failure yields null; an empty file yields an empty
            // string.
            while (bufferedReader.ready() == true) {
                strBuffer.append(bufferedReader.readLine() + "\r\n");
            }
            bufferedReader.close();
            return strBuffer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void setContentToFile(String filePath, String fileContent) {
        try {
            File file = new File(filePath);
            // Creates the file when absent; the writer then replaces any existing content.
            boolean ok = file.createNewFile();

            FileOutputStream outputStream = new FileOutputStream(filePath);
            PrintWriter printWriter;
            printWriter = new PrintWriter(new File(filePath));
            printWriter.write(fileContent);

            outputStream.close();
            printWriter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
