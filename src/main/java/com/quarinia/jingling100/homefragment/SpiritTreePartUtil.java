/*
 * Maps string codes from assessment results to drawable resource ids, with a fixed fallback image
 * for any code that no branch matches. Matching is exact and case-sensitive. The methods that call
 * equals on their argument throw NullPointerException on null, and getgantong, getqinzi and
 * getJiChu throw NumberFormatException on non-numeric text. The four ability methods invert the
 * scale: "1" selects the _3 image and "3" selects the _1 image.
 */
package com.quarinia.jingling100.homefragment;

import com.quarinia.jingling100.R;

/**
 * SpiritTree中资源文件选择
 */
public class SpiritTreePartUtil {
	
	public static int getDISCPic(String disc){

		// Each of D, I, S and C has its own image; lowercase or any other letter gets tr_0_n.
		if(disc.equals("D")){
			return R.drawable.tr_d_n;
		}else if(disc.equals("I")){
			return R.drawable.tr_i_n;
		}else if(disc.equals("S")){
			return R.drawable.tr_s_n;
		}else if(disc.equals("C")){
			return R.drawable.tr_c_n;
		}else{
			return R.drawable.tr_0_n;
		}

	}
	/**
	 * 情绪界面使用此图库
	 * @param Qinxu
	 * @return
	 */
	public static int getQinXuPic(String Qinxu){
		
		if(Qinxu.equals("晴天")){
			
			return R.drawable.n1_n;
			
		}else if(Qinxu.equals("阴天")){
			
			return R.drawable.n2_n;
		}else if(Qinxu.equals("暴风雨")){
			
			// 暴风雨 maps to n4 and 雷阵雨 to n3, so the image numbers do not follow the order of the
			// checks.
			return R.drawable.n4_n;
		}else if(Qinxu.equals("雷阵雨")){
			
			return R.drawable.n3_n;
		}else{
			return R.drawable.n5_n;
		}
	}
	/**
	 * 人物界面
	 * @param Qinxu
	 * @return
	 */
	public static int getQinXuPic_1(String Qinxu){
		
		if(Qinxu.equals("晴天")){
			
			return R.drawable.m1_16_1;
			
		}else if(Qinxu.equals("阴天")){
			
			return R.drawable.m1_16_2;
		}else if(Qinxu.equals("暴风雨")){
			
			return R.drawable.m1_16_4;
		}else if(Qinxu.equals("雷阵雨")){
			
			return R.drawable.m1_16_3;
		}else{
			// Unmatched moods fall back to n5_n from the mood set, not to an m1_16 image.
			return R.drawable.n5_n;
		}
	}
	/**
	 * 感通图片选择
	 * @param type
	 * @return
	 */
	
	public static int getgantong(String type){
		
		// Integer.valueOf accepts signs, so "-2" and "0" both reach default and give qz_g_4.
		int data=Integer.valueOf(type);
		switch(data){
		
		case 1:
			return R.drawable.qz_g_1;
		case 2:
			return R.drawable.qz_g_2;
		case 3:
			return R.drawable.qz_g_3;
			default:
			return R.drawable.qz_g_4;
				
		}
	}
	/**
	 * 根据亲子类型和感通等级选择图片
	 * @param type
	 * @param fen
	 * @return
	 */
	public static int getqinzi(String type,String fen){
		
		// A fen outside 1 to 3 goes straight to qz_g_0; 专制型 reuses the qz1 images of 忽视型.
		int data=Integer.valueOf(fen);
		
		switch(data){
		case 1:
			if(type.equals("忽视型")){
				
				return R.drawable.qz1_1;
				
			}else if(type.equals("溺爱型")){
				
				return R.drawable.qz2_1;
			}else if(type.equals("权威型")){
				
				return R.drawable.qz3_1;
			}else if(type.equals("专制型")){
				
				return R.drawable.qz1_1;
			}
		// An unmatched type falls through the later cases; with fen "1" and an unknown type it
		// passes cases 2 and 3 and returns qz_g_0.
		case 2:
			if(type.equals("忽视型")){
				
				return R.drawable.qz1_2;
				
			}else if(type.equals("溺爱型")){
				
				return R.drawable.qz2_2;
			}else if(type.equals("权威型")){
				
				return R.drawable.qz3_2;
			}else if(type.equals("专制型")){
				
				return R.drawable.qz1_2;
			}
		case 3:
			if(type.equals("忽视型")){
				
				return R.drawable.qz1_3;
				
			}else if(type.equals("溺爱型")){
				
				return R.drawable.qz2_3;
			}else if(type.equals("权威型")){
				
				return R.drawable.qz3_3;
			}else if(type.equals("专制型")){
				
				return R.drawable.qz1_3;
			}
		default:
			return R.drawable.qz_g_0;
			
		}
	}
	/**
	 * 自理能力
	 * @param data
	 * @return
	 */
	public static int getZiLi(String data){
		// Here "3" gives zl_1_n and "1" gives zl_3_n; any other text, such as "0", gives zl_4_n.
		if(data.equals("3")){
			return R.drawable.zl_1_n;
		}else if(data.equals("2")){
			return R.drawable.zl_2_n;
		}else if(data.equals("1")){
			return R.drawable.zl_3_n;
		}else{
			return R.drawable.zl_4_n;
		}
	}
	/**
	 * 基础能力
	 * @param num
	 * @return
	 */
	public static int getJiChu(String num){
		// parseInt makes "01" act like "1", unlike the equals checks in getGuanJian, where "01"
		// falls to gj_4_n.
		int data=Integer.parseInt(num);
		switch(data){
		case 1:
			return R.drawable.jb_3_n;
		case 2:
			
			return R.drawable.jb_2_n;
		case 3:
			
			return R.drawable.jb_1_n;
		default:
			return R.drawable.jb_4_n;
		}
	}
	/**
	 * 关键能力
	 * @param data
	 * @return
	 */
	public static int getGuanJian(String data){
		
		// Exact match: "1" gives gj_3_n, "3" gives gj_1_n, and anything else gives gj_4_n.
		if(data.equals("1")){
			return R.drawable.gj_3_n;
		}else if(data.equals("2")){
			return R.drawable.gj_2_n;
		}else if(data.equals("3")){
			return R.drawable.gj_1_n;
		}else{
			return R.drawable.gj_4_n;
		}
	}
	/**
	 * 社交能力
	 * @param data
	 * @return
	 */
	public static int getSheJiao(String data){
		
		// Same inverted scale as getGuanJian: "1" gives sh_3_n and "3" gives sh_1_n.
		if(data.equals("1")){
			return R.drawable.sh_3_n;
		}else if(data.equals("2")){
			return R.drawable.sh_2_n;
		}else if(data.equals("3")){
			return R.drawable.sh_1_n;
		}else{
			return R.drawable.sh_4_n;
		}
	}
	/**
	 * 品格能力
	 * @param data
	 * @return
	 */
	public static int getPinGe(String data){
		
		// Same inverted scale: "1" gives pg_3_n and "3" gives pg_1_n.
		if(data.equals("1")){
			return R.drawable.pg_3_n;
		}else if(data.equals("2")){
			return R.drawable.pg_2_n;
		}else if(data.equals("3")){
			return R.drawable.pg_1_n;
		}else{
			return R.drawable.pg_4_n;
		}
	}
	
	

}
