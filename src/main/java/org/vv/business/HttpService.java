/*
 * Scrapes a store's electronic poster page over HTTP and turns it into value objects.
 * fetchPosterByShopId builds at most one Poster from the page's image dropdown, title and date
 * line. fetchAllImageByPosterId builds one Image per dropdown option. Both methods request the
 * same page by shop ID, decode it with responseCharset and parse it with Jsoup, and each option
 * value is a file name joined onto a fixed poster URL prefix. Neither method touches the database
 * or local files; DBManager stores the results.
 */
package org.vv.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.vv.vo.Image;
import org.vv.vo.Poster;

/**
 * 网络操作辅助类，包含抓取图片、抓取对应的超市海报详细信息
 */
public class HttpService extends HttpClient4Tools{
	private static final String TAG = "HttpService";
	/**
	 * Charset passed to entityToString for every page body. It is public, so a caller can change
	 * it before a fetch.
	 */
	public String responseCharset = "GBK";
	/**
	 * Pattern yyyy-MM-dd with the device default locale. Both date parses in fetchPosterByShopId
	 * share this instance.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	public HttpService() {
		// Runs once per instance, before either fetch method can use the inherited request
		// helpers.
		initHttpClient();
	}

	/**
	 * 创建海报实体，将海报名称、海报ID、开始结束时间、封面信息构建完毕，但不包含图片路径
	 * 规则为：取海报下拉列表中第一个海报作为封面，然后根据封面分析海报的详情并创建Poster对象
	 * @param shopId
	 * @param shopName
	 * @param isFetchOverDue
	 */
	public List<Poster> fetchPosterByShopId(String shopId, String shopName, boolean isFetchOverDue) {
		// Returns at most one poster, built from the first dropdown option. The list is empty when
		// the page or its dropdown is missing, the dropdown has no options, the cover is not .jpg or
		// .JPG, or the title is absent.
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Host", "www.auchan.com.cn");

		// The page is keyed only by shop ID. When html comes back null, nothing is parsed and the
		// empty list is returned.
		HttpResponse response = httpGetResponse("http://www.auchan.com.cn/News/ElectronicPoster.aspx?ShopID=" + shopId, headMap);
		String html = entityToString(response, responseCharset);
		List<Poster> list = new ArrayList<Poster>();
		if(html != null) {
			Document doc = Jsoup.parse(html);
			// Each option's value attribute is a poster page file name. The option order decides
			// which one becomes the cover.
			Elements eles = doc.select("#_ctl0_ContentPlaceHolder1_ddlimages option");

			if(eles.size() > 0){
				Poster poster = new Poster();
				poster.setShopId(shopId);
				poster.setShopName(shopName);

				String coverImgName = eles.get(0).attr("value");//获取海报下拉列表中第一个海报的名称，作为封面的名称
				String coverImgUrl = "http://www.auchan.com.cn/News/Poster/" + coverImgName;//获取封面的地址，用于下载封面

				// The extension check is case-sensitive on two spellings only, so a cover ending
				// in .png or .Jpg drops the whole poster.
				if(coverImgUrl.endsWith(".JPG") || coverImgUrl.endsWith(".jpg")) {
					poster.setCoverImgName("c_" + coverImgName);//封面名称，前面加c_
					poster.setCoverImgUrl(coverImgUrl);//设置封面的下载地址
					Element nameEle = doc.select("div.posterImg > div.title").first();//获取海报的名称
					if(nameEle != null) {
						String name = nameEle.text();
						// DBManager.posterIsExist looks rows up by this posterId, so it is the key
						// that decides whether insertPoster adds a new row or returns 0.
						String posterId = MD5Utils.toMd5(name);//通过海报名称经过MD5加密生成ID
						poster.setName(name);//保存海报名称
						poster.setPosterId(posterId);//保存海报ID
						//获取海报开始结束时间
						String[] dates = doc.select("div.info > strong").first().text().replaceAll("期间：", "").split(" ");//获取海报开始、结束时间
						// After the label is removed, the date text is split on a space: token 0
						// is the start date and token 1 the end date. Both setters run only after
						// both parses succeed, so on a ParseException the poster is still added,
						// with neither date set.
						try {
							Date startDate = sdf.parse(dates[0]);
							Date endDate = sdf.parse(dates[1]);
							poster.setStartDate(startDate);
							poster.setEndDate(endDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						list.add(poster);
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据海报的ID获取海报的详细内容，包含所有海报的分页图片，创建Image对象
	 * 规则：从网站获取下拉列表中得到全部的海报后面的名称，然后组合成URL用于下载。
	 * @param shopId
	 * @param posterId
	 * @return
	 */
	public ArrayList<Image> fetchAllImageByPosterId(String shopId, String posterId) {
		// The image list comes from the live dropdown, not the database. posterId is only stamped
		// onto each Image, so every option on the page is tied to that one ID.
		ArrayList<Image> images = new ArrayList<Image>();
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("Host", "www.auchan.com.cn");
		// Unlike fetchPosterByShopId, this request also sends a Referer header.
		headMap.put("Referer", "http://www.auchan.com.cn/News/ElectronicPoster.aspx");
		HttpResponse response = httpGetResponse("http://www.auchan.com.cn/News/ElectronicPoster.aspx?ShopID=" + shopId, headMap);
		String html = entityToString(response, responseCharset);
		if(html != null) {
			Document doc = Jsoup.parse(html);
			Elements eles = doc.select("#_ctl0_ContentPlaceHolder1_ddlimages option");
			for(Element ele : eles) {
				String url = "http://www.auchan.com.cn/News/Poster/" + ele.attr("value");//拼接下载地址

				Image image = new Image();
				image.setUrl(url);
				image.setPosterId(posterId);
				// New images start as not downloaded, which DBManager.insertImage stores as 0 in
				// is_download.
				image.setDownload(false);
				// The name is the text after the last '/' of the built URL. For example, option
				// value p1.jpg gives name p1.jpg, and a value a/p1.jpg also gives p1.jpg.
				String name = url.substring(url.lastIndexOf("/")+ 1, url.length());
				image.setName(name);
				images.add(image);
			}
		}

		return images;
	}
}
