/*
 * Static facade over the HttpController singleton: each fetch method hands a request bean to it
 * and returns the typed response bean, and the XML methods fetch DOM documents and walk them.
 * Subtitles take two steps. getSubtitleLanguages downloads the subtitle XML and stores the parsed
 * Document in a GetSubttlXmlResponseBean together with the language types. getSubtitleList later
 * reads textline elements from that same Document. No state is kept between calls, and every
 * failure is thrown to the caller.
 */
package com.evtato.vod.net;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.BackToOnlineRequestBean;
import com.evtato.vod.bean.request.ChangeMovieRequestBean;
import com.evtato.vod.bean.request.DownloadedLicensesRequestBean;
import com.evtato.vod.bean.request.GetMovieRequestBean;
import com.evtato.vod.bean.request.GetSubttlRequestBean;
import com.evtato.vod.bean.request.InitPlyrRequestBean;
import com.evtato.vod.bean.request.LogPlyrRequestBean;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.request.PlaylistRequestBean;
import com.evtato.vod.bean.request.VLogUrlRequestBean;
import com.evtato.vod.bean.request.VerifyRequestBean;
import com.evtato.vod.bean.response.BackToOnlineResponseBean;
import com.evtato.vod.bean.response.DownloadedLicensesResponseBean;
import com.evtato.vod.bean.response.GetMovieResponseBean;
import com.evtato.vod.bean.response.GetSubttlResponseBean;
import com.evtato.vod.bean.response.GetSubttlXmlResponseBean;
import com.evtato.vod.bean.response.GetSubttlXmlResponseBean.TextlineAttr;
import com.evtato.vod.bean.response.InitPlyrResponseBean;
import com.evtato.vod.bean.response.LogPlyrResponseBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.bean.response.PlaylistResponseBean;
import com.evtato.vod.bean.response.VLogUrlResponseBean;
import com.evtato.vod.bean.response.VerifyResponseBean;
import com.evtato.vod.core.Property;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class APIRequestHelper {
	
	/**
	 * Goes through a dedicated HttpController method rather than the generic requestBean;
	 * back-to-online, playback info, verify and playlist work the same way.
	 */
	public static DownloadedLicensesResponseBean fetchDownloadedLicenses(DownloadedLicensesRequestBean requestBean) throws Exception{
		return HttpController.getInstance().requestDownloadedLicensesBean(requestBean);
	}

	public static BackToOnlineResponseBean fetchBackToOnline(BackToOnlineRequestBean requestBean) throws Exception{
		return HttpController.getInstance().requestBackToOnlineBean(requestBean);
	}
    
    public static PlaybackInfoResponseBean fetchPlaybackinfo(PlaybackInfoRequestBean requestBean) throws Exception{
    	return HttpController.getInstance().requestPlaybackInfoBeen(requestBean);
    }
    
    public static VerifyResponseBean fetchVerify(VerifyRequestBean requestBean) throws Exception{
    	return HttpController.getInstance().requestVerifyBean(requestBean);
    }
    
    /**
     * The generic requestBean call takes the response class so the reply is decoded into that
     * type; fetchChangeMovie below decodes its reply into the same InitPlyrResponseBean.
     */
    public static InitPlyrResponseBean fetchInitPlyr( InitPlyrRequestBean requestBean ) throws Exception{
    	return HttpController.getInstance().requestBean( InitPlyrResponseBean.class, requestBean );
    }
    
    public static InitPlyrResponseBean fetchChangeMovie( ChangeMovieRequestBean requestBean ) throws Exception{
    	return HttpController.getInstance().requestBean( InitPlyrResponseBean.class, requestBean );
    }     

    public static GetMovieResponseBean fetchGetMovie(GetMovieRequestBean requestBean) throws Exception{
        return HttpController.getInstance().requestBean( GetMovieResponseBean.class, requestBean );
    }

    public static GetSubttlResponseBean fetchGetSubttl(GetSubttlRequestBean requestBean) throws Exception{
        return HttpController.getInstance().requestBean( GetSubttlResponseBean.class, requestBean );
    }

    public static LogPlyrResponseBean fetchLogPlyr(LogPlyrRequestBean requestBean) throws Exception{
        return HttpController.getInstance().requestBean( LogPlyrResponseBean.class, requestBean );
    }  	
    
    public static VLogUrlResponseBean fetchVLogUrl(VLogUrlRequestBean requestBean) throws Exception{
        return HttpController.getInstance().requestBean( VLogUrlResponseBean.class, requestBean );
    }
    
    /**
     * Fetches the XML document at the settings' country code URL and returns the text of its first
     * country_code element, taken through getFirstElementText.
     */
    public static String getCntryC() throws Exception {
    	HttpController httpController = HttpController.getInstance();
    	URI req = new URI(Property.getCntryCUrl());
		Document doc = httpController.requestXML(req);
		Element docEle = doc.getDocumentElement();
		return getFirstElementText(docEle, "country_code");
    }
    
    /**
     * Treats resp as the URI of the subtitle XML and collects the type attribute of every language
     * element under the root, in document order. Two language elements with types a and b give
     * cntryList [a, b]. Returns null when there is no language element, so callers must check for
     * null.
     */
    public static GetSubttlXmlResponseBean getSubtitleLanguages(String resp) throws Exception{
    	try{
    		
    		BLog.v("-----> start getSubtitleLanguages()");
    	
    		List<String> cntryList =new ArrayList<String>();
    		GetSubttlXmlResponseBean getSubttlXmlResponseBean;
    		
			URI req = new URI(resp);
	    	Document doc = HttpController.getInstance().requestXML(req);
	    	NodeList lang_lst = doc.getDocumentElement().getElementsByTagName("language");
			if(lang_lst.getLength() > 0){
				for (int i = 0; i < lang_lst.getLength(); i++) {
					Element element = (Element)lang_lst.item(i);
		    	    cntryList.add(element.getAttribute("type"));
		    	 }
				
				getSubttlXmlResponseBean = new GetSubttlXmlResponseBean();
				getSubttlXmlResponseBean.setCntryList(cntryList);
				// The whole Document is kept so that getSubtitleList can read the textlines later
				// without a second download.
				getSubttlXmlResponseBean.setSubttlDoc(doc);
			}else{
				
				return null;
			}
	    
		 	return getSubttlXmlResponseBean;
    	}finally{
    		
    		// Runs on a normal return, on the null return and on an exception, so it always pairs
    		// with the start log.
    		BLog.v("<----- end getSubtitleLanguages()");
    	}
    }
    
    /**
     * Reads the language element in doc whose type equals languageChoiced, or the first one when
     * none matches, and turns each of its textline elements into a TextlineAttr holding start,
     * end, align, the text and a line count. Returns null when doc has no language element.
     */
    public static List<TextlineAttr> getSubtitleList(Document doc, String languageChoiced) throws Exception{
    	try{
    		BLog.v("-----> start getSubtitleList()");
    		
    		List<TextlineAttr> subtitleList;
	    	NodeList languageList = doc.getElementsByTagName("language");
	    	
	    	if(languageList.getLength() > 0){
	    		int langIdx = 0;
	    		for(int j = 0; j < languageList.getLength(); j++){
	    			if(((Element)languageList.item(j)).getAttribute("type").equals(languageChoiced)){
	    				langIdx = j;
	    				break;
	    			}
	    		}
	    		if(languageList.getLength() > 0){
	    			Element lang_ele = (Element)languageList.item(langIdx);
			        // getElementsByTagName searches all descendants, so textline elements at any
			        // depth under the language are collected, in document order.
			        NodeList textlineList = lang_ele.getElementsByTagName("textline");
			        
			        subtitleList = new ArrayList<TextlineAttr>();
			        for(int i = 0; i < textlineList.getLength(); i++) {
			        	
			        	Element textline_ele = (Element)textlineList.item(i); 
			        	String start = textline_ele.getAttribute("start");
			        	String end = textline_ele.getAttribute("end");
			        	String align = textline_ele.getAttribute("align");
			        	
			        	// Each textline is serialized back to XML text so that its content,
			        	// including escaped line-break tags, can be examined as a plain string.
			        	DOMSource ds = new DOMSource(textline_ele);

			        	StringWriter writer = new StringWriter();
			        	StreamResult sr = new StreamResult(writer);

			        	// A fresh Transformer is built for every textline; transform writes the
			        	// element's XML into writer.
			        	Transformer t = TransformerFactory.newInstance().newTransformer();								
			        	t.transform(ds,sr);
			        	
			        	String textLine = writer.toString();
			        	
			        	// Counts display lines by splitting on escaped br tags in upper or lower
			        	// case, with or without a slash. One such tag between two phrases gives 2
			        	// parts, so lineCnt is 2, and text with no tag gives 1. Because split
			        	// drops trailing empty parts, a tag at the very end adds no line.
			        	int lineCnt = textLine.split("&lt;/?(br|BR)/?&gt;").length;
			        	
			        	// The serialized textline is parsed again with external entities, external
			        	// DTD loading, XInclude and entity-reference expansion turned off.
			        	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			        	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			        	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			        	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			        	dbf.setXIncludeAware(false);
			        	dbf.setExpandEntityReferences(false);
			        	DocumentBuilder documentBuilder = dbf.newDocumentBuilder();
			    		Document textlineDoc = documentBuilder.parse(new ByteArrayInputStream(textLine.getBytes("UTF-8")));
			    		NodeList textlineNodeList = textlineDoc.getElementsByTagName("textline");
			    		// Takes only the value of the first child node of the reparsed textline.
			    		// An empty textline has no first child, so this line throws a
			    		// NullPointerException.
			    		String subtitleStr = textlineNodeList.item(0).getFirstChild().getNodeValue();
			    		
			    		TextlineAttr textlineAttr = new TextlineAttr();
			    		textlineAttr.setStart(start);
			    		textlineAttr.setEnd(end);
			    		textlineAttr.setAlign(align);
			    		textlineAttr.setTextline(subtitleStr);
			    		textlineAttr.setLineCnt(lineCnt);
			    		
			    		subtitleList.add(textlineAttr);
			        }
	    		}else{
	    			return null;
	    		}
	    	}else{
	    		return null;
	    	}
	    
		 	return subtitleList;
    	}finally{
    		BLog.v("<----- end getSubtitleList()");
    	}
		}
    
    /**
     * Returns the text of the first tag_name descendant of ele; it throws a NullPointerException
     * when no such element exists or the element has no child node.
     */
    private static String getFirstElementText(Element ele, String tag_name) {
		return ((Element) ele.getElementsByTagName(tag_name).item(0))
				.getFirstChild().getNodeValue();
	}
    
    /**
     * Like the other dedicated calls, the playlist request uses its own HttpController method
     * instead of requestBean.
     */
    public static PlaylistResponseBean fetchPlaylist(PlaylistRequestBean requestBean) throws Exception{
    	return HttpController.getInstance().requestPlaylistBeen(requestBean);
    }
	
}
