/*
 * Turns a parsed constants document into a map from names to text values. Each element child of
 * the document's first node adds its "name" attribute as the key and the value of its own first
 * child node as the value.
 */
package com.dralanor.scratch.viewmodel.layout;

import com.dralanor.scratch.core.xml.SCRATCHXmlUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LayoutConstParser
{
	public Map<String, Object> parse(final Document layoutDocument)
	{
		// A null document gives null rather than an empty map, and getStyles skips that result.
		if (layoutDocument != null)
		{
			return parseConsts(layoutDocument);
		}

		return null;
	}


	private Map<String, Object> parseConsts(Document layoutDocument)
	{
		final Map<String, Object> consts = new HashMap<String, Object>();

		// Only the direct children of this first node are read; anything nested deeper is ignored.
		final Node rootElement = layoutDocument.getFirstChild();

		final NodeList constNodes = rootElement.getChildNodes();
		if (constNodes != null)
		{
			for (int i = 0; i < constNodes.getLength(); i++)
			{
				final Node node = constNodes.item(i);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					final String constName = SCRATCHXmlUtils.getAttribute(node, "name");
					String constValue = null;
					// An empty element such as one with only a name attribute stores null under
					// its name.
					if (node.getFirstChild() != null)
					{
						constValue = node.getFirstChild().getNodeValue();
					}

					// Elements without a name are skipped. When a name appears twice, the later
					// element's value wins.
					if (constName != null)
					{
						consts.put(constName, constValue);
					}
				}
			}
		}

		return consts;
	}
}
