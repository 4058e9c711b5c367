/*
 * Holds subtitle data in two forms at once, a list of TextlineAttr entries and a DOM Document,
 * together with a list of language codes that can be filled one code at a time. The fields are
 * independent, and nothing here keeps the list and the Document in step. Whoever fills the bean
 * must set both if both will be read.
 */
package com.evtato.vod.bean.response;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class GetSubttlXmlResponseBean extends BaseResponseBean{

	private static final long serialVersionUID = -5479373882883879284L;
	
	/** 対応言語コードリスト */
	private List<String> cntryList;
	private List<TextlineAttr> subttl;
	private Document subttlDoc;

	public void setCntryList(List<String> cntryList) {
		this.cntryList = cntryList;
	}

	public List<String> getCntryList() {
		return this.cntryList;
	}

	/**
	 * Creates the list on first use, so adding works whether or not setCntryList was called. After
	 * setCntryList(null), the next add starts a fresh list.
	 */
	public void addCntryList(String cntry) {
		if (null == this.cntryList) {
			this.cntryList = new ArrayList<String>();
		}
		this.cntryList.add(cntry);
	}

	public List<TextlineAttr> getSubttl() {
		return this.subttl;
	}

	public void setSubttl(List<TextlineAttr> subttl) {
		this.subttl = subttl;
	}
	public void addSubttl(List<TextlineAttr> subttl) {
		if (null == this.subttl) {
			this.subttl = new ArrayList<TextlineAttr>();
		}
		this.subttl.addAll(subttl);
	}

	public Document getSubttlDoc() {
		return this.subttlDoc;
	}

	public void setSubttlDoc(Document subttlDoc) {
		this.subttlDoc = subttlDoc;
	}

	public static class TextlineAttr{

		private String start;
		private String end;
		private String align;
		private String textline;
		/**
		 * Primitive int, so an entry whose count was never set reads 0 rather than null.
		 */
		private int lineCnt;

		public String getStart() {
			return start;
		}

		public void setStart(String start) {
			this.start = start;
		}

		public String getEnd() {
			return end;
		}

		public void setEnd(String end) {
			this.end = end;
		}

		public String getAlign() {
			return align;
		}

		public void setAlign(String align) {
			this.align = align;
		}

		public String getTextline() {
			return textline;
		}

		public void setTextline(String textline) {
			this.textline = textline;
		}

		public int getLineCnt() {
			return lineCnt;
		}

		public void setLineCnt(int lineCnt) {
			this.lineCnt = lineCnt;
		}

	}
}
