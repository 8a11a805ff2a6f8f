// Stand-in for the outside XML library: writes an XMLNode tree to a file with the JDK's DOM.
package com.adventnet.utilities.xml.dom;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.adventnet.utilities.logging.LogFactory;

/**
 * Writes the tree rooted at the given node to the named file at
 * construction, replacing the file's contents.
 */
public class XMLDataWriter {

    public XMLDataWriter(String fileName, XMLNode root) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(toElement(doc, root));
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            t.transform(new DOMSource(doc), new StreamResult(new File(fileName)));
        } catch (Exception e) {
            LogFactory.getInstance("XML").error("Writing " + fileName + " failed: " + e);
        }
    }

    private static Element toElement(Document doc, XMLNode node) {
        Element element = doc.createElement(node.getNodeName());
        Hashtable attrs = node.getAttributeList();
        for (Enumeration e = attrs.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            element.setAttribute(name, (String) attrs.get(name));
        }
        for (Enumeration e = node.children(); e.hasMoreElements();) {
            element.appendChild(toElement(doc, (XMLNode) e.nextElement()));
        }
        return element;
    }
}
