/*
 * Loads an INI-style text file into memory, lets callers read, add, change or delete values by
 * section name, and writes everything back on request. The constructor reads the whole file
 * through NormalFileProcesser and splits it at each "[" that begins a line. Text before the first
 * section becomes the header, and each section becomes an IniFile in the sections list, with its
 * list index stored in sectionIndexMap under the section name. Changes stay in memory until
 * saveFile rewrites the file from the header and the sections, in list order.
 */
package com.dordeno.xiaoying.common.IniProcessor;

import app.ini.IniFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IniFileProcessor {

    private final String commentPrefix = ";";
    private final String keyValueSeparator = "=";
    private final String spaceSeparator = " ";
    private final String sectionStart = "[";
    private final String sectionEnd = "]";

    private String filePath;
    private String fileContent;
    private HashMap<String, Integer> sectionIndexMap;
    private List<IniFile> sections = new ArrayList<>();
    private String header;


    public IniFileProcessor(String filePath) {
        try {
            this.filePath = filePath;
            fileContent = NormalFileProcesser.getStringFromFile(filePath);
            // The map is created before the empty-content return, so for a missing or empty file,
            // lookups return null and updates start new sections instead of failing.
            sectionIndexMap = new HashMap<>();
            if (fileContent == null || fileContent.length() == 0) {
                return;
            }
            parseSections();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //(Section)Key-Value pair
    private IniFile getSection(String Key) {
        // Unknown names give null.
        if (sectionIndexMap.get(Key) == null) {
            return null;
        }
        int nIndex = sectionIndexMap.get(Key);
        IniFile section = sections.get(nIndex);
        return section;
    }

    private void parseSections() {
        //regular expression for the line breaks in front of a section header
        Pattern pRegex = Pattern.compile("(\r\n)+[\\s]*\\[");
        Matcher m = pRegex.matcher(fileContent);
        int i = 0;
        int j = 0;
        while (m.find()) {
            // m.end() - 1 is the index of the "[", so each chunk runs from one "[" up to the next
            // and keeps its trailing line breaks. For "a\r\n[s]\r\nk=v\r\n" the match ends at 4,
            // so i is 3 and the chunk "a\r\n" becomes the header.
            i = m.end() - 1;
            String sectionCmd = fileContent.substring(j, i);
            parseSection(sectionCmd);//Get the nodes the first time when read the file.
            j = i;
        }
        // The rest after the last match is the final section; with no match, i stays 0 and the
        // whole content is one chunk.
        String lastCmd = fileContent.substring(i);
        parseSection(lastCmd);
    }

    private void parseSection(String CmdString) {
        if (CmdString.length() == 0) {
            return;
        }
        int nStart = CmdString.indexOf("[");
        // Only the first chunk can fail to start with "["; it is kept whole as the header.
        if (nStart != 0) {
            this.header = CmdString;
            return;
        }
        int nEnd = CmdString.indexOf("]");
        int nLineEnd = CmdString.indexOf("\r\n");
        if (nLineEnd < 0) {
            nLineEnd = CmdString.length();
        }
        // A header line without "]" is read as ending at its line break.
        if (nEnd < 0 || nEnd > nLineEnd) {
            CmdString = CmdString.substring(0, nLineEnd) + "]" + CmdString.substring(nLineEnd);
            nEnd = nLineEnd;
        }
        String sectionName = CmdString.substring(nStart + 1, nEnd);
        String sectionPropertys;
        // Properties start three characters after "]", skipping it and the two-character line
        // break; for "[s]\r\nk=v" that gives "k=v".
        if ((nEnd + 3) < (CmdString.length())) {
            sectionPropertys = CmdString.substring(nEnd + 3);
        } else {
            sectionPropertys = "";
        }

        IniFile section = new IniFile(sectionName, sectionPropertys);
        Integer nIndex = sections.size();
        // A repeated name points the map at the newest section, while the older one stays in the
        // list and is still saved.
        sectionIndexMap.put(sectionName, nIndex);
        sections.add(section);
    }

    public void delProperty(String sectionName, String key) {
        updatePropettyValue(sectionName, key, null, null);
    }

    public String getPropertyValue(String sectionName, String key) {
        IniFile section = getSection(sectionName);
        if (section == null) {
            return null;
        }
        return section.getValue(key);
    }

    public void saveFile() {
        StringBuffer buffer = new StringBuffer();
        if (header != null) {
            buffer.append(header.trim() + "\r\n");
        }
        for (int i = 0; i < sections.size(); ++i) {
            buffer.append(sections.get(i).toString().trim() + "\r\n\r\n");
        }

        NormalFileProcesser.setContentToFile(filePath, buffer.toString());
    }

    public void updatePropettyValue(String sectionName, String key, String value, String comments) {
        IniFile section = getSection(sectionName);
        if (section == null) {
            // Without an existing section, only a non-empty value creates one, so deleting from a
            // missing section does nothing.
            if (value == null || value.length() == 0) {
                return;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append(";" + comments + "\r\n");
            buffer.append(key + " = " + value + "\r\n");
            section = new IniFile(sectionName, buffer.toString());
            Integer nIndex = sections.size();
            sectionIndexMap.put(sectionName, nIndex);
            sections.add(section);
        } else {
            section.setValue(key, value, comments);
        }

        System.out.println(section);
    }
}
