// Stand-in for the outside MIB library: one loaded MIB file, read by a small lenient SMI reader.
package com.adventnet.snmp.mibs;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A MIB module read from a file. The reader knows OBJECT IDENTIFIER assignments, OBJECT-TYPE
 * (SYNTAX, ACCESS or MAX-ACCESS, INDEX, ::= { parent n }), SEQUENCE types, TEXTUAL-CONVENTION
 * syntaxes and IMPORTS; other constructs are stepped over.
 */
public class MibModule
{
    /** One definition that places a node in the tree. */
    static class Def
    {
        String label;
        String parent;
        int[] subids;
        String syntax;
        String access;
        Vector indexNames;
        boolean table;
        MibModule module;
    }

    private static final String[] NODE_MACROS = { "MODULE-IDENTITY", "OBJECT-IDENTITY",
            "NOTIFICATION-TYPE", "OBJECT-GROUP", "NOTIFICATION-GROUP", "MODULE-COMPLIANCE",
            "AGENT-CAPABILITIES" };

    String fileName;

    Vector defs = new Vector();

    /** labels of this module -> their nodes, once placed in the tree */
    Hashtable labels = new Hashtable();

    /** textual conventions of this module -> their SYNTAX */
    Hashtable types = new Hashtable();

    private Vector t;

    MibModule(String fileName, String text)
    {
        this.fileName = fileName;
        t = tokenize(text);
        int i = 0;
        while (i < t.size() && !"BEGIN".equals(at(i)))
        {
            i++;
        }
        i++;
        while (i < t.size() && !"END".equals(at(i)))
        {
            String tok = at(i);
            String next = at(i + 1);
            if ("IMPORTS".equals(tok))
            {
                while (i < t.size() && !";".equals(at(i)))
                {
                    i++;
                }
                i++;
            }
            else if (!isIdent(tok))
            {
                i++;
            }
            else if ("OBJECT".equals(next) && "IDENTIFIER".equals(at(i + 2)) && "::=".equals(at(i + 3)))
            {
                Def d = new Def();
                d.label = tok;
                i = readValue(d, i + 4);
            }
            else if ("OBJECT-TYPE".equals(next))
            {
                i = readObjectType(tok, i + 2);
            }
            else if (isNodeMacro(next))
            {
                Def d = new Def();
                d.label = tok;
                i = readValue(d, skipTo("::=", i + 2) + 1);
            }
            else if ("::=".equals(next) && "TEXTUAL-CONVENTION".equals(at(i + 2)))
            {
                Def d = new Def();
                i = readSyntax(d, skipTo("SYNTAX", i + 3) + 1);
                types.put(tok, d.syntax);
            }
            else
            {
                i++;
            }
        }
        t = null;
    }

    public String getFileName()
    {
        return fileName;
    }

    private String at(int i)
    {
        return i < t.size() ? (String) t.elementAt(i) : "";
    }

    private boolean isIdent(String tok)
    {
        return tok.length() > 0 && Character.isLetter(tok.charAt(0));
    }

    private boolean isNodeMacro(String tok)
    {
        for (int i = 0; i < NODE_MACROS.length; i++)
        {
            if (NODE_MACROS[i].equals(tok))
            {
                return true;
            }
        }
        return false;
    }

    private int skipTo(String tok, int i)
    {
        while (i < t.size() && !tok.equals(at(i)))
        {
            i++;
        }
        return i;
    }

    /** Steps over a balanced ( ... ) or { ... } group starting at i. */
    private int skipGroup(int i)
    {
        int depth = 0;
        do
        {
            String tok = at(i);
            if ("(".equals(tok) || "{".equals(tok))
            {
                depth++;
            }
            else if (")".equals(tok) || "}".equals(tok))
            {
                depth--;
            }
            i++;
        }
        while (depth > 0 && i < t.size());
        return i;
    }

    private int readObjectType(String label, int i)
    {
        Def d = new Def();
        d.label = label;
        while (i < t.size() && !"::=".equals(at(i)))
        {
            String tok = at(i);
            if ("SYNTAX".equals(tok))
            {
                i = readSyntax(d, i + 1);
            }
            else if ("ACCESS".equals(tok) || "MAX-ACCESS".equals(tok))
            {
                d.access = at(i + 1);
                i += 2;
            }
            else if ("INDEX".equals(tok) && "{".equals(at(i + 1)))
            {
                d.indexNames = new Vector();
                for (i += 2; i < t.size() && !"}".equals(at(i)); i++)
                {
                    if (isIdent(at(i)) && !"IMPLIED".equals(at(i)))
                    {
                        d.indexNames.addElement(at(i));
                    }
                }
            }
            else
            {
                i++;
            }
        }
        return readValue(d, i + 1);
    }

    /** Reads the type after SYNTAX and steps over its constraints. */
    private int readSyntax(Def d, int i)
    {
        String s = at(i);
        if ("SEQUENCE".equals(s) && "OF".equals(at(i + 1)))
        {
            d.table = true;
            return i + 3;
        }
        if (("OCTET".equals(s) && "STRING".equals(at(i + 1)))
                || ("OBJECT".equals(s) && "IDENTIFIER".equals(at(i + 1))))
        {
            s = s + " " + at(i + 1);
            i++;
        }
        d.syntax = s;
        i++;
        while ("(".equals(at(i)) || "{".equals(at(i)))
        {
            i = skipGroup(i);
        }
        return i;
    }

    /** Reads { parent n ... } at i, where a component may be written name(n), and keeps the definition. */
    private int readValue(Def d, int i)
    {
        if (!"{".equals(at(i)))
        {
            return i;
        }
        d.parent = at(i + 1);
        i += 2;
        if ("(".equals(at(i)))
        {
            i += 3;
        }
        Vector ids = new Vector();
        while (i < t.size() && !"}".equals(at(i)))
        {
            String tok = at(i);
            if ("(".equals(tok))
            {
                ids.addElement(at(i + 1));
                i += 3;
                continue;
            }
            if (Character.isDigit(tok.charAt(0)))
            {
                ids.addElement(tok);
            }
            i++;
        }
        d.subids = new int[ids.size()];
        for (int k = 0; k < d.subids.length; k++)
        {
            d.subids[k] = Integer.parseInt((String) ids.elementAt(k));
        }
        d.module = this;
        defs.addElement(d);
        return i + 1;
    }

    /** Splits the text into words, "::=", "..", single punctuation marks and "" for any quoted text; drops comments. */
    private static Vector tokenize(String text)
    {
        Vector toks = new Vector();
        String marks = "{}(),;|";
        int n = text.length();
        int i = 0;
        while (i < n)
        {
            char c = text.charAt(i);
            if (Character.isWhitespace(c))
            {
                i++;
            }
            else if (text.startsWith("--", i))
            {
                int j = i + 2;
                while (j < n && text.charAt(j) != '\n' && !text.startsWith("--", j))
                {
                    j++;
                }
                i = text.startsWith("--", j) ? j + 2 : j;
            }
            else if (c == '"')
            {
                int j = text.indexOf('"', i + 1);
                toks.addElement("\"\"");
                i = (j < 0) ? n : j + 1;
            }
            else if (text.startsWith("::=", i) || text.startsWith("..", i))
            {
                toks.addElement(text.substring(i, i + (c == ':' ? 3 : 2)));
                i += (c == ':' ? 3 : 2);
            }
            else if (marks.indexOf(c) >= 0)
            {
                toks.addElement(String.valueOf(c));
                i++;
            }
            else
            {
                int j = i + 1;
                while (j < n && !Character.isWhitespace(text.charAt(j))
                        && marks.indexOf(text.charAt(j)) < 0 && text.charAt(j) != '"'
                        && !text.startsWith("::=", j) && !text.startsWith("..", j))
                {
                    j++;
                }
                toks.addElement(text.substring(i, j));
                i = j;
            }
        }
        return toks;
    }
}
