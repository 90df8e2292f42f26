/*
 * Holds a version-check response: an outer result code, a nested code, and the version record,
 * whose description may carry one text per language. getDescription parses that description as XML
 * and maps each direct child element of the root from tag name to text. It then picks the entry
 * for the device locale, else a DEFAULT entry, else English, and finally falls back to the raw
 * string.
 */
package link.zhidou.appupdate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import link.zhidou.zdlibrary.locale.SysLocale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VersionResp {
    public int result = -1;
    public VersionData data;

    public static class VersionData {
        public int code = -1;
        public VersionInfo data;

    }

    public static class VersionInfo implements Serializable {
        public String channel = "";
        public long create_time = -1;
        public String descption = "";
        public int id = -1;
        public String package_name = "";
        public boolean type = false;
        public String url = "";
        public String version = "";
        public int version_code = -1;
        public String sign;

        /**
         * Any parse error, including plain text that is not XML, returns descption unchanged. If
         * the root holds the same tag twice, the later text wins. For example,
         * <r><DEFAULT>New</DEFAULT></r> returns New on a locale that has no tag of its own.
         */
        public String getDescription() {
            Map<String, String> map = new HashMap<>();
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DOCTYPE declarations where the parser supports it, to block external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                InputStream is = new ByteArrayInputStream(descption.getBytes());
                Document xmlDoc = builder.parse(is);
                NodeList dataItems = xmlDoc.getDocumentElement().getChildNodes();
                for (int j = 0; j < dataItems.getLength(); j++) {
                    // Skips the text, whitespace and comment nodes that lie between elements.
                    if (!(dataItems.item(j) instanceof Element)) {
                        continue;
                    }
                    Element element = (Element) dataItems.item(j);
                    map.put(element.getTagName(), element.getTextContent());
                }
            } catch (Exception e) {
                return descption;
            }
            SysLocale locale = SysLocale.from(Locale.getDefault());
            if (map.containsKey(locale.languageName)) {
                return map.get(locale.languageName);
            }
            if (map.containsKey("DEFAULT")) {
                return map.get("DEFAULT");
            }
            if (map.containsKey(SysLocale.en.languageName)) {
                return map.get(SysLocale.en.languageName);
            }
            return descption;
        }
    }

}
