/*
 * Holds one product or order record as plain string fields with no validation or parsing. Values
 * go in through the setters and come back unchanged through the matching getters. Any field that
 * was never set reads back as null.
 */
package com.android.gaxsh.model;

public class Item {
	private String id;//商品编码
	private String pname;//商品名称
	private String sx;
	/**
	 * All three prices and the quantity are kept as raw strings, so callers must parse them before
	 * doing arithmetic and must handle values that are not numbers.
	 */
	private String price1;//市场价
	private String qty;//最小起售
	private String price2;//优惠价
	private String price3;//会员价
	private String pimagesmall;//小图
	private String pimage;//大图
	private String order;//购买顺序
	private String brief;//图片描述
	private String orderno;//订单编号
	private String st;//状态
	private String subdate;
	private String address;//收货地址
	
	public void setId(String id) {
		this.id = id;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	public void setSx(String sx) {
		this.sx = sx;
	}
	public void setPrice1(String price1) {
		this.price1 = price1;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
	public void setPrice2(String price2){
		this.price2 = price2;
	}
	public void setPrice3(String price3){
		this.price3 = price3;
	}
	
	public void setPimagesmall(String pimagesmall) {
		this.pimagesmall = pimagesmall;
	}
	public void setPimage(String pimage) {
		this.pimage = pimage;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}
	public void setSt(String st) {
		this.st = st;
	}
	public void setSubdate(String subdate) {
		this.subdate = subdate;
	}
	/**
	 * The setter and getter are named addr, but both read and write the field named address.
	 */
	public void setAddr(String addr){
		this.address=addr;
	}
	public String getId() {
		return id;
	}
	public String getPname() {
		return pname;
	}
	public String getSx() {
		return sx;
	}
	public String getPrice1() {
		return price1;
	}
	public String getQty() {
		return qty;
	}
	public String getPrice2() {
		return price2;
	}
	public String getPrice3(){
		return price3;
	}
	public String getPimagesmall() {
		return pimagesmall;
	}
	public String getPimage() {
		return pimage;
	}
	public String getOrder() {
		return order;
	}
	public String getBrief() {
		return brief;
	}
	public String getOrderno() {
		return orderno;
	}
	public String getSt() {
		return st;
	}
	public String getSubdate() {
		return subdate;
	}
	public String getAddr(){
		return address;
	}
	
}
