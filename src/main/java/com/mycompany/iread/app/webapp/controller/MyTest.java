/*
 * Standalone console program with its own main; it is not a Spring component. main runs only
 * test5. The other methods are separate experiments with Commons Lang StrSubstitutor and with
 * regular expressions that find ${...} and <...> tokens. Each prints its result to the console.
 */
package com.mycompany.iread.app.webapp.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.text.StrSubstitutor;

public class MyTest {

	public static void main(String[] args) {
		test5();
	}

	public static void test1(){
		String source = "abc${/temp/201408/20140805175149765.png}de${/temp/201408/20140805175149766.png}f";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("/temp/201408/20140805175149765.png", "${tom}");
		map.put("/temp/201408/20140805175149766.png", "jerry");
		// StrSubstitutor replaces each ${key} with the map value. A value that is itself a
		// placeholder, like "${tom}", is resolved again, and since "tom" has no entry it stays as
		// written.
		StrSubstitutor sub = new StrSubstitutor(map);
		System.err.println(sub.replace(source));
	}

	public static void test2(){

		String s = "dsadsadas<alice>dsadasdas<bob>\"www.163.com\"<carol><>";
		// [^>]* stops at the first '>', so each <...> group is matched separately, including the
		// empty "<>".
		Pattern p = Pattern.compile("(<[^>]*>)");
		Matcher m = p.matcher(s);
		List<String> result = new ArrayList<String>();
		while(m.find()){
			result.add(m.group());
		}
		for(String s1 : result){
			System.out.println(s1);
		}
	}

	public static void test3(){
		String s = "${e}tom${b}";
		// Matches each ${...} token up to the first '}', so "${e}tom${b}" yields "${e}" and
		// "${b}".
		Pattern p = Pattern.compile("(\\$\\{[^\\}]*\\})");
		Matcher m = p.matcher(s);
		List<String> result = new ArrayList<String>();
		while(m.find()){
			result.add(m.group());
		}
		for(String s1 : result){
			System.out.println(s1);
		}
	}

	public static void test4(){
		String s = "ccc${e}tom${b}af";
		// Removes every placeholder: "ccc${e}tom${b}af" becomes "ccctomaf".
		System.err.println(s.replaceAll("(\\$\\{[^\\}]*\\})", ""));
	}

	public static void test5(){
		Map<String, String> pathMap = new HashMap<String, String>();
		// The mapped values are themselves placeholders whose keys are absent from the map, so
		// after one replacement they stay in the output as written.
		pathMap.put("/temp/201506/20150613161519365.png", "${/images/article/201506/20150613161519365.png}");
		pathMap.put("/images/article/201506/20150613161344891.png", "${/images/article/201506/20150613161344891x.png}");
		String s = "虞美人  ${/images/article/201506/20150613161344891.png}春花秋月何时了，往事知多少。小楼昨夜又东风，故国不堪回首月明中！雕l栏玉砌应犹在，只是朱颜改。问君能有几多愁？${/temp/201506/20150613161519365.png}恰似一江春水向东流。";
		StrSubstitutor sub = new StrSubstitutor(pathMap);
		System.err.println(sub.replace(s));
	}

}
