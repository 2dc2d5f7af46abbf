/*
 * Parses XML from an app asset, a file path or an open stream into a DOM kept in the document
 * field, then lists one attribute of every element whose tag path matches a slash-separated path.
 * Both path loaders open their stream, always close it, and delegate to the stream parser, which
 * alone sets the field. Until a parse succeeds, getAttributeValue returns null.
 */
package com.dordeno.xiaoying.common.utils;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 读取xml类
 * 
 */
public class XYXMLParser {
	private Document document = null;

	/**
	 * Walks up from node, checking each parent against the segments before the last, right to
	 * left, where a segment matches if it ends with the parent's name. For a/b/c the parent must
	 * match b and the grandparent a, and a need not be the root.
	 */
	private boolean matchesAncestors(Node node, String[] ancestors) {
		boolean matched = false;
		for (int i = ancestors.length - 2; i >= 0; i--) {
			node = node.getParentNode();
			if (node == null || !ancestors[i].endsWith(node.getNodeName())) {
				return false;
			}
			matched = true;
		}
		return matched;
	}

	/**
	 * Trims whitespace, then drops one leading and one trailing delimiter, so " /a/b/ " becomes
	 * "a/b". The leading drop removes one character, so the delimiter must be one character long.
	 */
	private String stripDelimiter(String str, String strDelimiter) {
		String trimmed = str.trim();
		int start = 0, end = trimmed.length();
		if (trimmed.startsWith(strDelimiter))
			start = 1;
		if (trimmed.endsWith(strDelimiter))
			end--;
		return trimmed.substring(start, end);
	}

	// 返回路径匹配的所有节点的该属性值
	public ArrayList<String> getAttributeValue(String strParentPath, String strChildName) {
		if (strParentPath == null || document == null) {
			return null;
		}
		String strTrimParentPath = stripDelimiter(strParentPath, "/");
		String[] ancestors = strTrimParentPath.split("/");

		// The last segment is the element and the earlier ones are its ancestors, so a path needs
		// at least two segments.
		if (ancestors.length < 2) {
			return null;
		}

		Element rootElement = document.getDocumentElement();
		ArrayList<String> sstrReturn = new ArrayList<String>();

		NodeList nodes = null;
		// Searches only the root's descendants, in document order, so the root itself never
		// matches.
		nodes = rootElement.getElementsByTagName(ancestors[ancestors.length - 1]);

		int nNodeCount = nodes.getLength();

		for (int i = 0; i < nNodeCount; i++) {
			Element element = (Element) nodes.item(i);
			if (matchesAncestors(element, ancestors)) {
				String value = element.getAttribute(strChildName);
				// DOM gives an empty string for an absent attribute, so such an element adds an
				// empty entry.
				if (value != null) {
					sstrReturn.add(value);
				}
			}
		}
		return sstrReturn;
	}

	public Document getDocument() {
		return document;
	}

	/**
	 * Returns false if the asset cannot be opened or parsed.
	 */
	public boolean parserAssetsXml(AssetManager assetManager, String strAssetsPath) {
		boolean blResult = false;
		InputStream inputXml = null;
		try {
			inputXml = assetManager.open(strAssetsPath);

			blResult = parserXmlEx(inputXml);

			if (!blResult) {
				blResult = false;
				return blResult;
			}

			blResult = true;
		} catch (IOException e) {
			e.printStackTrace();

			blResult = false;
			return blResult;
		} finally {
			if (inputXml != null) {
				try {
					inputXml.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputXml = null;
			}
		}

		return blResult;
	}

	public boolean parserXmlEx(String strPath) {
		boolean blResult = false;
		InputStream inputXml = null;
		try {
			inputXml = new FileInputStream(strPath);

			blResult = parserXmlEx(inputXml);

			if (!blResult) {
				blResult = false;
				return blResult;
			}

			blResult = true;
		} catch (IOException e) {
			e.printStackTrace();

			blResult = false;
			return blResult;
		} finally {
			if (inputXml != null) {
				try {
					inputXml.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputXml = null;
			}
		}

		return blResult;
	}

	public boolean parserXmlEx(InputStream inputXml) {
		if (inputXml == null) {
			return false;
		}

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体; 不支持这些特性的解析器照常解析
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Only a successful parse replaces document, so after a failure queries still see the
			// earlier document. The caller's stream is left open here.
			this.document = db.parse(inputXml);
			return true;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (FileNotFoundException fofe) {
			fofe.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return false;
	}
}
