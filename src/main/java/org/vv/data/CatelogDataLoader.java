/*
 * Loads the bundled store catalog XML from the classpath into two parallel lists. The first holds
 * one map per catelog element, with its name attribute. At the same index, the second holds the
 * list of that catelog's category entries, each as a map of name, id, tel, address, gps and bus.
 * The singleton is built on the first getInstance call, and its constructor parses the resource
 * twice, once for each list. isInited reports whether that has happened without triggering it.
 */
package org.vv.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 从资源文件org/vv/data/auchan.xml读取的超市的门店数据，单例
 */
public class CatelogDataLoader {
	/**
	 * One map per catelog element in document order, each with the single key name.
	 */
	public List<Map<String, String>> firstCatelogData;
	/**
	 * Same order and length as firstCatelogData; element i holds the category maps of catelog i.
	 */
	public List<List<Map<String, String>>> secondCatelogData;
	private static CatelogDataLoader instance;
	
	private CatelogDataLoader(){
		System.out.println("CatelogDataLoader()");
		firstCatelogData = readFirstCatelogData();
		secondCatelogData = readSecondCatelogData();
	}
	
	/**
	 * Lets a caller check whether the XML has already been parsed without causing the parse.
	 */
	public static boolean isInited(){
		return (instance != null);
	}
	
	/**
	 * Lazy creation without synchronization; the first call does both XML parses on the calling
	 * thread.
	 */
	public static CatelogDataLoader getInstance(){
		if(instance == null){
			instance = new CatelogDataLoader();
		}
		return instance;
	}

	/**
	 * 初始化第一级目录，即城市级目录
	 * @return
	 */
	private List<Map<String, String>> readFirstCatelogData() {
		// 获取catelog节点
		List<Map<String, String>> categoryList = new ArrayList<Map<String, String>>();
		// 获得DocumentBuilderFactory实例
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// 获得DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(CatelogDataLoader.class.getClassLoader().getResourceAsStream("org/vv/data/auchan.xml"));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getElementsByTagName searches all descendants in document order. The cast to Element
		// holds because tag-name lookups return only element nodes.
		NodeList catelogNodeList = doc.getElementsByTagName("catelog");
		for (int i = 0; i < catelogNodeList.getLength(); i++) {
			Node catelogNode = catelogNodeList.item(i);
			Element catelogEle = (Element) catelogNode;
			// getAttribute gives an empty string, not null, when the name attribute is absent.
			String catelogName = catelogEle.getAttribute("name");
			Map<String, String> catelogMap = new HashMap<String, String>();
			catelogMap.put("name", catelogName);
			categoryList.add(catelogMap);
		}
		return categoryList;
	}

	/**
	 * 初始化第二级目录，即门店目录
	 * @return
	 */
	private List<List<Map<String, String>>> readSecondCatelogData() {
		
		List<List<Map<String , String>>> childList = new ArrayList<List<Map<String , String>>>();//存放每个catelog下的门店列表
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = null;
		try {
			// 获得DocumentBuilder
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(CatelogDataLoader.class.getClassLoader().getResourceAsStream("org/vv/data/auchan.xml"));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		NodeList catelogNodeList = doc.getElementsByTagName("catelog");
		for (int i = 0; i < catelogNodeList.getLength(); i++) {
			Node catelogNode = catelogNodeList.item(i);
			Element catelogEle = (Element) catelogNode;
			List<Map<String, String>> siteList = new ArrayList<Map<String, String>>();//存放超市的相关信息
			// Collects category elements at any depth under this catelog.
			NodeList siteNodeList = catelogEle.getElementsByTagName("category");
			
			for (int j = 0; j < siteNodeList.getLength(); j++) {
				Node siteNode = siteNodeList.item(j);
				Element siteEle = (Element) siteNode;
				// name, id, address and bus must each exist and have a child node. gps and tel
				// below may be empty elements, in which case they stay as the empty string.
				String name = siteEle.getElementsByTagName("name").item(0).getFirstChild().getTextContent();
				String id = siteEle.getElementsByTagName("id").item(0).getFirstChild().getTextContent();
				String address = siteEle.getElementsByTagName("address").item(0).getFirstChild().getTextContent();
				String bus = siteEle.getElementsByTagName("bus").item(0).getFirstChild().getTextContent();
				String gps = "";
				if(siteEle.getElementsByTagName("gps").item(0).getFirstChild() != null){
					gps = siteEle.getElementsByTagName("gps").item(0).getFirstChild().getTextContent();
				}
				String tel = "";
				if(siteEle.getElementsByTagName("tel").item(0).getFirstChild() != null){
					tel = siteEle.getElementsByTagName("tel").item(0).getFirstChild().getTextContent();
				}
				
				// Every site map holds all six keys, with gps or tel possibly empty.
				Map<String, String> siteMap = new HashMap<String, String>();
				siteMap.put("name", name);
				siteMap.put("id", id);
				siteMap.put("tel", tel);
				siteMap.put("address", address);
				siteMap.put("gps", gps);
				siteMap.put("bus", bus);
				siteList.add(siteMap);
			}
			// Added even when a catelog has no categories, which keeps index i aligned with
			// firstCatelogData.
			childList.add(siteList);
		}
		return childList;
	}
}
