/*
 * Static helpers format template values (dates, counts, sizes, prices, JSON arrays) into display
 * strings, and getFunction dispatches to them by name through reflection. Each helper takes
 * strings and returns a string, mostly empty or a fixed fallback on empty or unparseable input.
 * Apart from reading stored coordinates for distance, the helpers share no state, so their order
 * of calls does not matter.
 */
package com.alsavo.baseui.function;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alsavo.base.reflect.DDReflect;
import com.alsavo.base.utils.DDStringUtils;
import com.alsavo.base.utils.DDUtil;
import com.alsavo.baseui.context.DDSettingSharePreference;
import com.alsavo.commons.v2.bean.DDAddress;
import com.alsavo.commons.v2.bean.DDPrice;
import com.alsavo.commons.v3.utils.DDDataTypeUtil;
import com.alsavo.commons.v3.utils.DDJsonUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DDTplFunctionHelper {
	/**
	 * Twelve sign names, indexed so that index m is the sign that starts within month m, with
	 * index 0 also covering late December.
	 */
	public static final String[] starArr = { "魔羯座", "水瓶座", "双鱼座",
			"牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座" };
	/**
	 * DayArr[i] is the day of month i+1 on which the next sign in starArr begins; getConstellation
	 * compares the day of month against it.
	 */
	public static final int[] DayArr = { 22, 20, 19, 21, 21, 21, 22, 23, 23,
			23, 23, 22 };

	/**
	 * Lowercases the function name, resolves it to a method name and calls that static method on
	 * this class with the given arguments. Any failure to resolve or invoke, or a null result,
	 * yields "" instead of an exception.
	 */
	public static String getFunction(String function, Object... values){
		if (!TextUtils.isEmpty(function)) {
			function = function.toLowerCase();
			String methodName = DDReflect.getMethodGetterNameForFunction(function);
			if (!TextUtils.isEmpty(methodName)) {
				try {
					Object value = DDReflect.on(DDTplFunctionHelper.class).call(methodName, values).get();
					if (value != null) {
						return value.toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	} 
	
	/**
	 * 获取距离
	 * @param destAddress
	 * 				目标地址
	 * @return
	 */
	public static String getDistance(String destAddress) {
		double local_lng = 0.0;
		double local_lat = 0.0;
		String temp_local_lng = DDSettingSharePreference.getSp().getLocLon();
		String temp_local_lat = DDSettingSharePreference.getSp().getLocLat();
		// Without a stored position no distance can be computed, so a fixed placeholder text is
		// returned.
		if (TextUtils.isEmpty(temp_local_lng) || TextUtils.isEmpty(temp_local_lat)) {
			return "无位置";
		}
		
		// A coordinate that fails to parse stays 0.0, and the distance is still computed from it.
		try {
			local_lng = Double.parseDouble(temp_local_lng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			local_lat = Double.parseDouble(temp_local_lat);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		double lng_to = 0.0;
		double lat_to = 0.0;
		// The destination is a JSON address; if it is missing or has no lng/lat, those coordinates
		// stay 0.0.
		DDAddress toAddr = DDJsonUtils.parseBean(destAddress, DDAddress.class);
		if (toAddr != null) {
			String lng = toAddr.lng;
			String lat = toAddr.lat;

			if (!TextUtils.isEmpty(lng)) {
				try {
					lng_to = Double.parseDouble(lng);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(lat)) {
				try {
					lat_to = Double.parseDouble(lat);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return DDUtil.getDistance(local_lng, local_lat, lng_to, lat_to);
	}

	public static String getDateformat(String input, String param) {
		String time = "";
		if (!TextUtils.isEmpty(input)) {
			if (!TextUtils.isEmpty(param)) {
				// A JSON object input is treated as a date range; any other input is treated as an
				// ISO 8601 time, with param as the output pattern.
				if(DDUtil.isJSONObjectStr(input)){
					time += DDDataTypeUtil.getDateAreaByFormat(param, input);
				}else{
					time += DDUtil.converIso8601Time(param, input);
				}
			} else {
                //获取参数为空的日期区间
                if(DDUtil.isJSONObjectStr(input)){
                    time += DDDataTypeUtil.getDateArea(input);
                }else {
                    time += DDUtil.converIso8601SimpleTime(input);
                }
			}
		}
		return time;
	}
	
	public static String getSimple_dateformat(String input, String param){
		String time = "";
		if(TextUtils.isEmpty(input)){
			return time;
		}
		Long mLong_param = DDUtil.coverIso8601ToLong(input);
		// Only param "1" or "2" selects a format; any other value returns "".
		if(!TextUtils.isEmpty(param)){
			if(param.equals("1")){
				time = DDUtil.formatDateTimeBySimple(mLong_param);
			}else if(param.equals("2")){
				time = DDUtil.formatDateTimeBySimple2(mLong_param);
			}
		}
		return time;
	}

	public static String getConstellation(String input) {
		String begin = "";
		if (!TextUtils.isEmpty(input)) {
			Calendar cal = Calendar.getInstance();
			
			// A purely numeric input is read as epoch milliseconds; anything else is parsed as ISO
			// 8601, and an unparseable date returns "".
			if (!TextUtils.isEmpty(input) && DDStringUtils.isNumeric(input)) {
				cal.setTimeInMillis(Long.parseLong(input));
			} else {
				Date date = DDUtil.converIso8601Date(input);
				if (date == null) {
					return begin;
				}
				cal.setTime(date);
			}

			
			//+1:因为Month值是从0开始的
			int m = cal.get(Calendar.MONTH) + 1;
			//判断当月日期是否在范围内
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Before the month's start day, the date still belongs to the previous sign. Example:
			// Jan 10 gives m=1, 10<22, so m=0 and starArr[0]; Jan 25 keeps m=1.
			if (day < DayArr[m - 1]) {
				m = m - 1;
			}

			// After December's start day m stays 12, which is past the array, so it wraps to
			// starArr[0].
			if (m >= starArr.length) {
				begin = starArr[0];
			} else {
				begin = starArr[m];
			}
		}
		return begin;
	}

	public static String getFilesizeformat(String input) {
		String filesize = null;
		long len = 0;
		if (!TextUtils.isEmpty(input)) {
			// Unparseable input leaves len at 0, giving "0 B".
			try {
				len = Long.parseLong(input);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		if(len >= 1024 * 1024 * 1024){
			filesize = String.format("%.2fG", (len / (float)(1024 * 1024 * 1024)));
		}else if (len >= 1024 * 1024) {
			float num = len / (float)(1024 * 1024);
			// Values over 100 drop the decimals. Example: 1536 bytes gives 1.5 and "1.50K"; 150
			// MiB gives "150M".
			if(num > 100){
				filesize = String.format("%.0fM", num);
			}else{
				filesize = String.format("%.2fM", num);
			}
		} else if (len >= 1024) {
			float num = len / (float)1024;
			if(num > 100){
				filesize = String.format("%.0fK", num);
			}else{
				filesize = String.format("%.2fK", num);
			}
		} else {
			filesize = String.format("%d B", len);
		}
		return filesize;
	}
	
	public static String getTimesince(String input){
		String time = "";
		long then = System.currentTimeMillis();
		
		long param = 0;
		if(!TextUtils.isEmpty(input)){
			// An empty or unparseable input leaves param at 0, so the elapsed time is measured
			// from the epoch.
			Date date = DDUtil.converIso8601Date(input);
			if(date != null){
				param = date.getTime();
			}
		}
		
		// A moment in the future produces "".
		if(then > param){
			long period = then - param;
			time =  DDUtil.formatOfDate(period);
		}else if(then == param){
			time = "00:00:00";
		}
		return time;
	}
	
	public static String getTimeformat(String param){
		long time;
		try {
			time = Long.parseLong(param);
		} catch (Exception e) {
			return "--:--";
		}
		// param is in seconds and is converted to milliseconds; a non-numeric param returns
		// "--:--".
		return DDUtil.formatTime(time * 1000);
	}
	
	public static String getTimeuntil(String param){
		String time = "";
		long then = System.currentTimeMillis();
		long param2 = 0;
		if(!TextUtils.isEmpty(param)){
			Date date = DDUtil.converIso8601Date(param);
			if(date != null){
				param2 = date.getTime();
			}
		}
		
		// Mirror of getTimesince: only future moments are formatted, and past ones yield "".
		if(param2 > then){
			long period = param2 - then;
			time =  DDUtil.formatOfDate(period);
		}else if(then == param2){
			time = "00:00:00";
		}
		return time;
	}
	
	public static String getUpper(String param) {
		String str = "";
		if (!TextUtils.isEmpty(param)) {
			str = param.toUpperCase();
		}
		return str;
	}

	public static String getLower(String param) {
		String str = "";
		if (!TextUtils.isEmpty(param)) {
			str = param.toLowerCase();
		}
		return str;
	}

	/**
	 * 给出一个数组，将数组中的每一个元素用给定的字符分割，并连接成一个字符串
	 * 
	 * @param input
	 * @param param
	 * @return
	 */
	public static String getJoin(String input, String param) {
		String str = "";
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			// An empty separator leaves the result "" even for a valid array.
			if (array != null && !TextUtils.isEmpty(param)) {
				str = DDStringUtils.commaInt(array.toArray(), param);
			}
		}
		return str;
	}

	/**
	 * 数组计数 此函数返回数组中元素的数目。
	 * 
	 * @param input
	 * @return
	 */
	public static String getCount(String input) {
		int count = 0;
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			if (array != null) {
				count = array.size();
			}
		}
		return String.valueOf(count);
	}

	/**
	 * 给出的数组，返回最大的数值。
	 * 
	 * @param input
	 * @return
	 */
	public static String getMax(String input) {
		int max = Integer.MIN_VALUE;
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			if (array != null && array.size() > 0) {
				// Each element is stripped to its digits and then split into single characters, so
				// the comparison is between digits 0-9. Example: ["12","7"] gives 1,2,7 and a
				// result of "7".
				String regEx = "[^0-9]";
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < array.size(); i++) {
					Pattern pattern =  Pattern.compile(regEx);
					Matcher matcher = pattern.matcher(array.get(i).toString());
					String element =  matcher.replaceAll("").trim();
					for (int j = 0; j < element.length(); j++) {
						String str = element.substring(j, j + 1);
						list.add(str);
					}
				}

				// With no digits in any element, max stays Integer.MIN_VALUE and that number is
				// returned as text.
				if (list != null && list.size() > 0) {
					max = Integer.parseInt(list.get(0));
					for (int i = 0; i < list.size(); i++) {
						if (Integer.parseInt(list.get(i)) > max) {
							max = Integer.parseInt(list.get(i));
						}
					}
				}
			}
		}
		return String.valueOf(max);
	}

	/**
	 * 给定一个数组，返回其中的最小值。
	 * 
	 * @param input
	 * @return
	 */
	public static String getMin(String input) {
		// Same digit-splitting as getMax. The start value is also Integer.MIN_VALUE, which is
		// returned when no digit is found.
		int min = Integer.MIN_VALUE;
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			if (array != null && array.size() > 0) {
				String regEx = "[^0-9]";
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < array.size(); i++) {
					Pattern pattern =  Pattern.compile(regEx);
					Matcher matcher = pattern.matcher(array.get(i).toString());
					String element =  matcher.replaceAll("").trim();
					for (int j = 0; j < element.length(); j++) {
						String str = element.substring(j, j + 1);
						list.add(str);
					}
				}

				if (list != null && list.size() > 0) {
					min = Integer.parseInt(list.get(0));
					for (int i = 0; i < list.size(); i++) {
						if (Integer.parseInt(list.get(i)) < min) {
							min = Integer.parseInt(list.get(i));
						}
					}
				}
			}
		}
		return String.valueOf(min);
	}

	/**
	 * 给定一个数组，返回其中的第一个元素。
	 * 
	 * @param input
	 * @return
	 */
	public static String getFirst(String input) {
		String first = "";
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			if (array != null && array.size() > 0) {
				// The element is rendered with toString, so nested objects come back as JSON text.
				first = array.get(0).toString();
			}
		}
		return first;
	}

	/**
	 * 给定一个数组，返回其中的最后一元素。
	 * 
	 * @param input
	 * @return
	 */
	public static String getLast(String input) {
		String last = "";
		if (!TextUtils.isEmpty(input)) {
			JSONArray array = JSON.parseArray(input);
			if (array != null && array.size() > 0) {
				last = array.get(array.size() - 1).toString();
			}
		}
		return last;
	}

	/**
	 * 
	 * @param val 是否为空的值
	 * @param defaultVal 如果为空，则默认的值
	 * @return
	 */
	public static String getDefault(String val, String defaultVal) {
		if (!TextUtils.isEmpty(val)) {
			return val;
		}else{
			return defaultVal;
		}
	}

	/**
	 * 将输入的金额乘以给定系数，并按照给定的格式输出。
	 * 
	 * @param input 格式如下格式：{"now":134.0}
	 * @return
	 */
	public static String getMoneyformat(Object input, String param, String format) {
		String now = "";
		// input may be a price JSON such as {"now":134.0}; when it doesn't parse as one, its text
		// is taken as the amount itself.
		DDPrice price = DDJsonUtils.parseBean(input.toString(), DDPrice.class);
		if (price != null) {
			now = price.now;
		} else {
			now = input.toString();
		}
		String str = "";
		if (!TextUtils.isEmpty(now)) {
			Float price_now = Float.parseFloat(now);
			// param is the multiplier and format is a DecimalFormat pattern.
			Float price_money = price_now * Float.parseFloat(param);
			str = new DecimalFormat(format).format(price_money);

			// Below 1, the pattern is rebuilt as "0." plus one zero per fraction digit so a
			// leading zero shows. Example: format "#.##" and 0.5 becomes "0.00", giving "0.50"
			// instead of ".5".
			if (price_money < 1) {
				String[] format2 = format.split("\\.");
				int len = 0;
				if (format2.length > 1 && format2[1] != null) {
					len = format2[1].length();
				}
				if (len > 0) {
					String fmt = "";
					for (int i = 0; i < len; i++) {
						fmt += "0";
					}
					fmt = "0." + fmt;
					str = new DecimalFormat(fmt).format(price_money);
				}
			}
		}

		return str;
	}
	

	public static String getCount_format(String input){
		if(!TextUtils.isEmpty(input)){
			
			int count = Integer.parseInt(input);
			// Floor rounding keeps a count from being shown above its real size. Examples: 999 is
			// returned as given; 1500 gives "1千"; 12345 gives 1.2345 and "1.2万"; 10000 gives
			// "1.0万".
			if(count >= 0  && count <= 999){
				return input;
			}else if (count >= 1000 && count <= 9999) {
				
				double cord = Double.parseDouble(input)/1000;
				DecimalFormat decimalFormat = new DecimalFormat("####");
				decimalFormat.setRoundingMode(RoundingMode.FLOOR);//默认采用的是四舍五入的模式，这里将其转为向下取整模式
				return decimalFormat.format(cord)+"千";
			}else if (count >= 10000 && count <= 99999999) {
				
				double cord = Double.parseDouble(input)/10000;
				DecimalFormat decimalFormat = new DecimalFormat("####.0");
				decimalFormat.setRoundingMode(RoundingMode.FLOOR);//默认采用的是四舍五入的模式，这里将其转为向下取整模式
				return decimalFormat.format(cord)+"万";
			}else if (count >= 100000000) {
				
				double cord = Double.parseDouble(input)/100000000;
				DecimalFormat decimalFormat = new DecimalFormat("####.0");
				decimalFormat.setRoundingMode(RoundingMode.FLOOR);//默认采用的是四舍五入的模式，这里将其转为向下取整模式
				return decimalFormat.format(cord)+"亿";
			}else{
				return "";
			}
			
		}else{
			return "";
		}
		
	}

	/**
	 * 日期区间天数计算，不足一天按一天计
	 * 
	 * @param json
	 * @return
	 */
	public static String getDays(String json) {
		String days = "0";
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				String start = obj.getString("start");
				String end = obj.getString("end");
				long l_start = DDUtil.coverIso8601ToLong(start);
				long l_end = DDUtil.coverIso8601ToLong(end);
				// Both times must parse to positive values with end after start, or the result
				// stays "0".
				if (l_start > 0 && l_end > l_start) {
					double cord = 1000 * 60 * 60 * 24;
					// Partial days round up. Example: an end 25 hours after the start gives
					// ceil(25/24) = 2.
					int d = (int) Math.ceil((l_end - l_start) / cord);
					days = String.valueOf(d);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return days;
	}
	
	/**
	 * 将秒数按给定类型格式化为时/分/秒，input2~input4 为对应的单位文字
	 * 
	 * @param input1 秒数
	 * @param param 格式类型
	 * @return
	 */
	public static String getTimeunitformat(String input1, String input2, String input3, String input4, String param){
		long cord = 0;
		try {
			double parseDouble = Double.parseDouble(input1);
			// Fractional seconds are truncated, and an unparseable input1 leaves cord at 0.
			cord = (long) parseDouble;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String time="";
		switch (param) {
		case "type_s":
			// Only type_s uses the raw input1 text, so fractions stay visible there.
			time = input1 + input4;
			break;
		case "type_m":
			time = cord / 60 + input3;
			break;
		case "type_h":
			time = cord / 3600 + input2;
			
			break;
		case "type_ms":
			time = cord / 60 + input3 + (cord % 60) + input4;
			break;
		case "type_hm":
			time = cord / 3600 + input2 + ((cord % 3600) / 60) + input3;
			break;
		case "type_hms":
			// input2, input3 and input4 are the hour, minute and second units. Example: 3725 gives
			// 1 hour, 2 minutes and 5 seconds; an unknown param returns "".
			time = cord / 3600 + input2 + ((cord % 3600) / 60) + input3 + ((cord % 3600) % 60) + input4;
			break;
		default:
			break;
		}
		return time;
	}
	
}
