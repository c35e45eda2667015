// Stand-in for the ETL core's ConfigManager: a context of named objects, and the transfers read from XML.
package com.privera.easyetl.config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;

import lombok.SneakyThrows;
import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, Object> context = new HashMap<>();
    private Map<String, List<Element>> transfers = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void add2Context(String name, Object value) {
        context.put(name, value);
    }

    public Object getContext(String name) {
        return context.get(name);
    }

    public List<Element> getTransfer(String id) {
        return transfers.get(id);
    }

    @SneakyThrows
    public void readConfig() {
        JexlEngine jexl = new JexlBuilder().permissions(JexlPermissions.UNRESTRICTED).create();
        for (String file : ResourceProperties.getInstance().getResource()) {
            for (Element resource : children(parse(file))) {
                context.put(resource.getAttribute("name"),
                        jexl.createExpression(resource.getAttribute("value")).evaluate(new MapContext(context)));
            }
        }
        Map<String, List<Element>> read = new HashMap<>();
        for (String file : ResourceProperties.getInstance().getTransfer()) {
            Element root = parse(file);
            for (Element transfer : children(root)) {
                read.put(root.getAttribute("namespace") + "." + transfer.getAttribute("name"), children(transfer));
            }
        }
        transfers = read;
    }

    private static Element parse(String file) throws Exception {
        String name = StringUtils.removeStart(file, "classpath:");
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name)) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
