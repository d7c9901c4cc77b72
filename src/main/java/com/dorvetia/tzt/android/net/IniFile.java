/*
 * Parses INI text into upper-case section names, each mapped to a HashMap of upper-case keys to
 * raw string values, and keeps the section order in sectionNames. It loads either from a setting
 * file chosen by type or from a byte buffer; only the file form sets fileName, so only it can
 * save. setSection replaces one section and at once rewrites the whole file as UTF-8 with CRLF
 * line ends.
 */
package com.dorvetia.tzt.android.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IniFile {
    byte[] bytes = new byte[0];
    String fileName = "";
    String charset = "UTF-8"; // 缺省使用这个字符集

    public HashMap sections = null;
    public ArrayList lines = null;
    public ArrayList sectionNames = null;

    /**
     * The file is opened by name, so it is looked up in the Setting directory whatever type is
     * passed. An empty file makes readAll return null, and parse leaves both maps empty.
     */
    public IniFile(int filetype) {
        // 读取文件内容
        fileName = DataFile.getFileName(filetype);
        DataFile file = new DataFile(fileName, false);
        try {
            bytes = file.readAll();
            sectionNames = new ArrayList();
            sections = new HashMap();
            parse(lines, sectionNames, sections);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileName stays empty, so save on this instance writes nothing.
     */
    public IniFile(byte[] buf) {
        bytes = new byte[buf.length];
        System.arraycopy(buf, 0, bytes, 0, buf.length);
        sectionNames = new ArrayList();
        sections = new HashMap();
        parse(lines, sectionNames, sections);
    }

    /**
     * end is clamped to the buffer length and start is subtracted, so a 10-byte buffer with start
     * 2 and end 20 parses 8 bytes. When nothing remains, the maps stay null and getSection returns
     * an empty map.
     */
    public IniFile(byte[] buf, int start, int end, String coding) {
        if (coding.length() > 0) {
            charset = coding;
        }
        int len = end > buf.length ? buf.length : end;
        len -= start;
        if (len > 0) {
            bytes = new byte[len];
            System.arraycopy(buf, start, bytes, 0, len);

            sectionNames = new ArrayList();
            sections = new HashMap();
            parse(lines, sectionNames, sections);
        }
    }


    private void parse(ArrayList lines, ArrayList sectionNames,
                       HashMap sections) {
        if (sectionNames == null) {
            sectionNames = new ArrayList();
        }
        sectionNames.clear();
        if (sections == null) {
            sections = new HashMap();
        }
        sections.clear();

        if (bytes == null || bytes.length <= 0) {
            return;
        }

        String txt = "";
        if (charset.length() > 0) {
            txt = ByteUtils.decodeString(bytes, 0, bytes.length, charset);
        } else { // 没指定字符集时使用缺省解码
            txt = ByteUtils.decodeGbk(bytes, 0, bytes.length);
        }
        // CRLF and a lone CR both become LF before splitting, so either line-end style parses the
        // same way.
        txt = txt.replaceAll("\r\n", "\n");
        txt = txt.replaceAll("\r", "\n");
        if (lines == null) {
            lines = new ArrayList();
        }
        AppConfig.splitInto(txt, "\n", lines);
        HashMap ht = null;
        String sectionName = null;
        int sectionLineNumber = 0;
        for (int i = 0; i < lines.size(); ++i) {
            String sz = (String) lines.get(i);
            sz = sz.trim();
            if (sz.length() <= 0 || sz.charAt(0) == ';') { // 空行或注释
                continue;
            }

            // 名称行
            if (sz.charAt(0) == '[') {
                int p = sz.indexOf(']');
                // A '[' line without a ']' after it falls through and is stored as an ordinary
                // key. A repeated section name replaces the earlier map but is listed only once.
                if (p > 0) { // 当前节结束
                    // 保存节
                    if (sectionName != null && ht != null) {
                        sections.put(sectionName, ht);
                    }
                    // 新的名称节
                    String sn = sz.substring(1, p).toUpperCase();
                    sectionName = sn;
                    if (sectionNames.indexOf(sn) < 0) {
                        sectionNames.add(sn);
                    }

                    // 新的节
                    ht = new HashMap();
                    sectionLineNumber = 0;
                    continue;
                }
            }

            // 内容行
            String k;
            String v;
            // 'k=v' splits at the first '=', and 'k=' gives an empty value. A line with no '=', or
            // one starting with '=', becomes both key and value, so 'abc' stores ABC -> abc. Keys
            // are upper-cased, values are kept as written, and a repeated key keeps the last
            // value.
            int p = sz.indexOf("=");
            if (p > 0) {
                k = sz.substring(0, p);
                if (p < sz.length() - 1) {
                    v = sz.substring(p + 1);
                } else {
                    v = "";
                }
            } else {
                k = sz;
                v = sz;
            }
            // Content before any section header is dropped, since no section map exists yet.
            if (ht != null) {
                ht.put(k.toUpperCase(), v);
            }
            sectionLineNumber++;
        }
        // 保存最后一节
        if (sectionName != null && ht != null) {
            sections.put(sectionName, ht);
        }
    }

    /**
     * Case-insensitive lookup. A missing section returns a new empty map that is not stored, so
     * edits to it are lost.
     */
    public HashMap getSection(String key) {
        return sections != null && sections.containsKey(key.toUpperCase()) ? (HashMap) sections
                .get(key.toUpperCase()) : new HashMap();
    }

    /**
     * Sections follow sectionNames order, but keys follow HashMap iteration order. The file is
     * emptied before it is written.
     */
    public void save() {
        // 只有用存储文件名的方式才以系统配置文件格式存储
        if (fileName.length() > 0) {
            String txt = "";
            for (int i = 0; i < sectionNames.size(); i++) {
                String sn = (String) sectionNames.get(i);
                txt += ("[" + sn + "]") + "\r\n";
                if (sections != null) {
                    HashMap ht = (HashMap) sections.get(sn);
                    if (ht != null) {
                        Set set = ht.entrySet();
                        for (Iterator it = set.iterator(); it.hasNext(); ) {
                            Map.Entry en = (Map.Entry) it.next();
                            String k = (String) en.getKey();
                            String v = (String) en.getValue();
                            txt += (k + "=" + v) + "\r\n";
                        }
                    }
                }
            }
            DataFile file = new DataFile(fileName, true);
            if (file != null) {
                try {
                    file.writeBytes(txt.getBytes("UTF-8")); // 保存为UTF8编码文本内容
                    file.output.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        file.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The name is upper-cased to match parse and added to the order list only once; the whole file
     * is then saved.
     */
    public void setSection(String section, HashMap ht) {
        // 添加名称
        if (sectionNames.indexOf(section.toUpperCase()) < 0) {
            sectionNames.add(section.toUpperCase());
        }
        // 添加节
        if (sections != null)
            sections.put(section.toUpperCase(), ht);
        // 保存
        save();
    }
}
