// Stand-in for the outside XML library: one element of a parsed or to-be-written XML tree.
package com.adventnet.utilities.xml.dom;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An XML node: name, type (1 for an element, as in org.w3c.dom.Node),
 * attributes and child nodes.
 */
public class XMLNode {

    private String nodeName;

    private int nodeType;

    private Hashtable attributes = new Hashtable();

    private Vector childNodes = new Vector();

    public void addChildNode(XMLNode child) {
        childNodes.addElement(child);
    }

    public Enumeration children() {
        return childNodes.elements();
    }

    Vector getChildNodes() {
        return childNodes;
    }

    /** The attributes of this node, name to value (String). */
    public Hashtable getAttributeList() {
        return attributes;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    /** Sets an attribute; a null value leaves the attribute out. */
    public void setAttribute(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }
}
