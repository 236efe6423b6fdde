package com.quarinia.jingling100.model;

/**
 * 判断是否选中第二模块的豆芽布丁
 * 123	判断是否选中第二模块	Logcheck.ashx?type=JudgeSecModel&ResId=12
	Success
		{"status":"1",
		"mes":"操作成功。",
		"NP": "未知",
		"type": "JudgeSecModel",
		"isSecModel": "no"}

	Error
		{"status":"0",
		"mes":"错误，服务器：JudgeSecModel<验证错误>。",
		"NP": "未知",
		"type": "JudgeSecModel"}


 */
public class JudgeTheSec {
   /**
    * The server sends "no" here, and an error reply leaves this field null.
    */
   private String isSecModel;
   /**
    * type echoes the request type, for example "JudgeSecModel".
    */
   private String type;
public String getIsSecModel() {
	return isSecModel;
}
public void setIsSecModel(String isSecModel) {
	this.isSecModel = isSecModel;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
   
}
