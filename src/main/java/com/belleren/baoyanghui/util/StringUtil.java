/*
 * Builds request signatures and postage fees. Both getSignString overloads sort parameters by key
 * and URL-encode them into a "name=value&..." string. They append the optional key and a fixed
 * suffix, MD5 the UTF-8 bytes and hex the result through byteToString. The list overload first
 * folds its pairs into a map. getFee prices a weight from a first-weight tier plus a proportional
 * renewal rate.
 */
package com.belleren.baoyanghui.util;

import android.text.TextUtils;
import android.util.Log;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class StringUtil {
	/**
	 * 把一个byte[] 类型的转成 字符串 你懂的
	 * 
	 */
	public static String byteToString(byte[] digest) {
		String str = "";
		String tempStr = "";
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xff makes negative bytes positive, and a single digit gets a leading
			// zero, so each byte becomes two chars: -1 gives "ff" and 10 gives "0a".
			tempStr = (Integer.toHexString(digest[i] & 0xff));
			if (tempStr.length() == 1) {
				str = str + "0" + tempStr;
			} else {
				str = str + tempStr;
			}
		}
		return str.toLowerCase();
	}

	public static String getSignString(Map<String, String> map, String key) {

		// 将map 整理成url
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
				map.entrySet());
		// 排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> obj1,
					Map.Entry<String, String> obj2) {
				// Keys compare in String order, so uppercase sorts before lowercase and "a10"
				// comes before "a2".
				return ((obj1.getKey()).toString()).compareTo(obj2.getKey());
			}
		});

		String urlTmp = "";
		try {
			for (int i = 0; i < infoIds.size(); i++) {
				// An entry's toString is "key=value". Splitting with limit 2 keeps any '=' inside
				// the value, and a null value reads as "null".
				String name = infoIds.get(i).toString().split("=")[0];
				String value = infoIds.get(i).toString().split("=", 2).length == 1 ? ""
						: infoIds.get(i).toString().split("=", 2)[1];

				// URLEncoder turns spaces into '+', so {b=2, a=x y} becomes "a=x+y&b=2".
				urlTmp += URLEncoder.encode(name, "UTF-8")
						+ "="
						+ URLEncoder.encode(value, "UTF-8") + "&";
			}
		} catch (Exception e) {
		}

		// With no parameters urlTmp is empty, and this substring throws before any digest is made.
		System.out.println(urlTmp.substring(0, urlTmp.length() - 1));
		String digestStr = "";

		// -----------------这里第二步对url做MD5加密 ，注意编码，否则会签名会变化，先这里做了吧 --------

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			byte[] digestByte = null;
			// The trailing '&' is dropped, and the key, when given, goes between the parameters
			// and the suffix.
			if (TextUtils.isEmpty(key)) {
				digestByte = digest.digest((urlTmp
						.substring(0, urlTmp.length() - 1) + "SIGN_SALT_PLACEHOLDER")
						.getBytes("utf-8"));
				digestStr = byteToString(digestByte);
			} else {
				digestByte = digest.digest((urlTmp.substring(0,
						urlTmp.length() - 1) + key + "SIGN_SALT_PLACEHOLDER")
						.getBytes("utf-8"));
				digestStr = byteToString(digestByte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println(digestStr);

		return digestStr;
	}
	
	
	public static String getSignString(List<NameValuePair> paramList, String key) {

		// 先封装成一个map对象
		Map<String, String> map = new HashMap<String, String>();
		
		for(NameValuePair nvp : paramList) {
			// A repeated name keeps only its last value.
			map.put(nvp.getName(), nvp.getValue());
		}

		// 将map 整理成url
		List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
				map.entrySet());
		// 排序
		Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> obj1,
					Map.Entry<String, String> obj2) {
				return ((obj1.getKey()).toString()).compareTo(obj2.getKey());
			}
		});

		String urlTmp = "";
		try {
			for (int i = 0; i < infoIds.size(); i++) {
				// Limit -1 keeps trailing empty parts, so "sig=ab=" splits into three parts and
				// the value is rebuilt as "ab=".
				String[] strArr = infoIds.get(i).toString().split("=", -1);
				
				if(strArr.length>2)
				{
					// 值本身含有"="时，把其余部分重新拼回去
					String name = infoIds.get(i).toString().split("=")[0];
					String value = "";
					for(int k=1;k<strArr.length;k++){
						value+=strArr[k]+"=";
					}
					value = value.substring(0,value.length()-1);
					
					urlTmp += URLEncoder.encode(name, "UTF-8")
							+ "="
							+ URLEncoder.encode(value, "UTF-8") + "&";					
				}
				else
				{
					String name = infoIds.get(i).toString().split("=")[0];
					// Without a limit, "k=" splits into one part and yields an empty value.
					String value = infoIds.get(i).toString().split("=").length == 1 ? ""
							: infoIds.get(i).toString().split("=")[1];

					urlTmp += URLEncoder.encode(name, "UTF-8")
							+ "="
							+ URLEncoder.encode(value, "UTF-8") + "&";
				}
			}
		} catch (Exception e) {
		}

		System.out.println(urlTmp.substring(0, urlTmp.length() - 1));
		String digestStr = "";

		// -----------------这里第二步对url做MD5加密 ，注意编码，否则会签名会变化，先这里做了吧 --------

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			byte[] digestByte = null;
			if (TextUtils.isEmpty(key)) {
				digestByte = digest.digest((urlTmp
						.substring(0, urlTmp.length() - 1) + "SIGN_SALT_PLACEHOLDER")
						.getBytes("utf-8"));
				digestStr = byteToString(digestByte);
			} else {
				digestByte = digest.digest((urlTmp.substring(0,
						urlTmp.length() - 1) + key + "SIGN_SALT_PLACEHOLDER")
						.getBytes("utf-8"));
				digestStr = byteToString(digestByte);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println(digestStr);

		return digestStr;
	}
	
	
	// 算邮费
	public static double getFee(double allWeight, double first_weight,
			double first_price, double renewal_weight, double renewal_price) {
		double fee = 0;

		Log.e("abc", "log price   allweight : " + allWeight
				+ " first_w: " + first_weight + " first_p: " + first_price
				+ " re_w: " + renewal_weight + " re_p: " + renewal_price);
		
		// 计算邮费
		if (allWeight <= first_weight) {
			fee = first_price;
		} else {
			// 当重量超出首重的情况
			fee += first_price;
			// Extra weight is charged pro rata, not by whole steps: 3.5 total, with the first 1 at
			// 10 and each renewal 1 at 5, gives 10 + 2.5*5 = 22.5.
			double remainNum = (allWeight - first_weight) / renewal_weight;
			fee += remainNum * renewal_price;
		}
		// Rounds to two decimals, so 22.456 becomes 22.46.
		return Math.round(fee * 100) / 100d;
	}
}
