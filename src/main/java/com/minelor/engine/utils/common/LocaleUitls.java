/*
 * Translates between three language-code schemes: short codes from Lua, iOS-style codes such as
 * "zh_Hans", and Java language codes. It also turns iOS-style codes into Locale objects for
 * setLocale. Each mapping either falls back to a default for codes it does not list or passes them
 * through unchanged.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;

import java.util.Locale;

public class LocaleUitls {
	private static final boolean DEBUG = false;
    private static final String TAG = "LocaleUitls";
	
    public static String getIOSLanguageCodeFromJava(String language) {
	String iosLanguage = language;
	// Only "zh", in any letter case, is replaced, using the app's language string resource, so the
	// Chinese variant comes from resources. Every other code passes through unchanged.
	if (iosLanguage.compareToIgnoreCase("zh") == 0) {
	    iosLanguage = GameActivity.gameActivity.getString(ResourceUtils.getString("language"));
	}
	
	return iosLanguage; 
    }
    
    public static String getIOSLanguageCodeFromLua(String language) {
	// Codes not listed stay "en", so "xx" returns "en"; "po" gives "pt" and "kr" gives "ko".
	String iosLanguage = "en"; 
	if (language.equals("cn")) {
	    iosLanguage = "zh_Hans";
	} else if (language.equals("zh")) {
	    iosLanguage = "zh_Hant";
	} else if (language.equals("jp")) {
	    iosLanguage = "ja";
	} else if (language.equals("ger")) {
	    iosLanguage = "de";
	} else if (language.equals("fr")) {
	    iosLanguage = "fr";
	} else if (language.equals("kr")) {
	    iosLanguage = "ko";
	} else if (language.equals("it")) {
	    iosLanguage = "it";
	} else if (language.equals("po")) {
	    iosLanguage = "pt";
	} else if (language.equals("sp")) {
	    iosLanguage = "es";
	} else if(language.equals("ru")){
		iosLanguage = "ru";
	}
	
	return iosLanguage;
    
    }
    
    public static String getJavaLanguageCodeFromIOS(String language) {
    	String retlanguage = language;
        // Both Chinese variants collapse to "zh", so mapping back through
        // getIOSLanguageCodeFromJava depends on the resource, not on the original variant.
        if(language.equals("zh_Hans")) {
        	retlanguage = "zh";
        } else if(language.equals("zh_Hant")) {
        	retlanguage = "zh";
        } 
        
        return retlanguage;
	}
    
    public static Locale getLocaleByIOSLanguageCode(String code) {
	Locale locale = null;
	
	 // pt, es and ru get language-only locales with no country. Any unlisted code, including "en",
	 // falls through to Locale.US. The code must not be null.
	 if(code.equals("zh_Hans")) {
	        locale = Locale.SIMPLIFIED_CHINESE;
	} else if(code.equals("zh_Hant")) {
	        locale = Locale.TRADITIONAL_CHINESE;
	} else if(code.equals("ja")) {
	        locale = Locale.JAPAN;
	}else if(code.equals("de")) {
	        locale = Locale.GERMANY;
	}else if(code.equals("fr")) {
	        locale = Locale.FRANCE;
	}else if(code.equals("ko")) {
	        locale = Locale.KOREA;
	}else if(code.equals("it")) {
	        locale = Locale.ITALY;
	}else if(code.equals("pt")) {
	        locale = new Locale("pt");
	}else if(code.equals("es")) {
	        locale = new Locale("es");
	}else if(code.equals("ru")) {
		 locale = new Locale("ru");
	}
	else {
	        locale = Locale.US;
	}
       
   return locale;
	}
}
