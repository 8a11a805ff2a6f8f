// Stand-in for the outside XML library: parses an XML file with the JDK's DOM into XMLNode trees.
package com.adventnet.utilities.xml.dom;

import java.io.File;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file at construction. Only element nodes are kept, so the
 * children of the root are the row (or parameter) elements and their
 * children the column elements.
 */
public class XMLDataReader {

    private XMLNode root;

    /**
     * Parses the file.
     * @param fileName path of the XML file
     * @param validate whether to validate the document against its DTD
     */
    public XMLDataReader(String fileName, boolean validate) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        Element element = factory.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
        root = toXMLNode(element);
    }

    /** Returns the XMLNode children of the document root. */
    public Vector getRootChildNodes() {
        return root.getChildNodes();
    }

    private static XMLNode toXMLNode(Element element) {
        XMLNode node = new XMLNode();
        node.setNodeName(element.getTagName());
        node.setNodeType(Node.ELEMENT_NODE);
        NamedNodeMap attrs = element.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            node.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        NodeList list = element.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                node.addChildNode(toXMLNode((Element) list.item(i)));
            }
        }
        return node;
    }
}
