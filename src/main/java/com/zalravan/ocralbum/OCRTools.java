/*
 * Manages a Tesseract OCR engine for one chosen language and reports its state to the rest of the
 * app. A caller builds OCRTools with a language code, the language's displayed name and a Handler,
 * then calls initOCR. initOCR looks for the language's traineddata file under the app's external
 * files directory. If the file is there, it creates a TessBaseAPI, publishes it through
 * MyApplication and loads it on a background AsyncTask, which stores its success back in
 * MyApplication. Recognition progress and a missing data file reach the Handler as messages with
 * codes 101 and 103. Two static helpers read a per-language download flag from SharedPreferences
 * and write a string to a file.
 */
package com.zalravan.ocralbum;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalravan.scanocr.R;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.File;
import java.io.FileWriter;

public class OCRTools {
	/**
	 * Used only to reach the app-specific external files directory in getStorageDirectory.
	 */
	private Activity mActivity;
	/**
	 * Passed to setPageSegMode each time resumeOCR runs; nothing in this class changes it after
	 * construction.
	 */
	private int pageSegmentationMode = 3;
	private String characterBlacklist;
	private String characterWhitelist;
	/**
	 * Passed to baseApi.init as the engine mode; it keeps this starting value within this class.
	 */
	private int ocrEngineMode = 3;
	/**
	 * Shared holder for the engine. It receives the engine as soon as the engine is created, and
	 * later the boolean outcome of its background init.
	 */
	private MyApplication myApplication;
	
	/**
	 * Null until initOCR finds the language file. From then on, resumeOCR and the init task use
	 * this same instance.
	 */
	private TessBaseAPI baseApi;
	/**
	 * Tesseract language code. It names both the file looked up (tessdata/<code>.traineddata) and
	 * the language handed to init.
	 */
	private String sourceLanguageCodeOcr;
	/**
	 * Localized display name of the language, in the form isDowloading compares against string
	 * resources.
	 */
	private String sourceLanguageReadable;
	
	final static String DOWNLOAD_BASE = "https://raw.githubusercontent.com/tesseract-ocr/tessdata/master/";
	/**
	 * Preference keys for the per-language flags read by isDowloading. The key is the string
	 * value, not the field name: OCR_CHINESE1 reads "OCR_CHINESE(SIMPLIFIED)" and OCR_SERBIAN_SER
	 * reads "OCR_SERBIAN". Changing a value would leave flags already saved under the old key
	 * unread.
	 */
	public final static String OCR_ENGLISH = "OCR_ENGLISH";
	public final static String OCR_JAPANESE = "OCR_JAPANESE";
	public final static String OCR_KOREAN = "OCR_KOREAN";
	public final static String OCR_FRENCH = "OCR_FRENCH";
	public final static String OCR_SPANISH = "OCR_SPANISH";
	public final static String OCR_POLISH = "OCR_POLISH";
	public final static String OCR_PORTUGUESE = "OCR_PORTUGUESE";
	public final static String OCR_ROMANIAN = "OCR_ROMANIAN";
	public final static String OCR_GERMAN = "OCR_GERMAN";
	public final static String OCR_ITALIAN = "OCR_ITALIAN";
	public final static String OCR_DUTCH = "OCR_DUTCH";
	public final static String OCR_SWEDISH = "OCR_SWEDISH";
	public final static String OCR_FINNISH = "OCR_FINNISH";
	public final static String OCR_DANISH = "OCR_DANISH";
	public final static String OCR_NORWEGIAN = "OCR_NORWEGIAN";
	public final static String OCR_HUNGARIAN = "OCR_HUNGARIAN";
	public final static String OCR_TURKISH = "OCR_TURKISH";
	public final static String OCR_CHINESE1 = "OCR_CHINESE(SIMPLIFIED)"; 
	public final static String OCR_CHINESE2 = "OCR_CHINESE(TRADITIONAL)"; 
	public final static String OCR_RUSSIAN = "OCR_RUSSIAN";
	public final static String OCR_CROATIAN = "OCR_CROATIAN";
	public final static String OCR_CZECH = "OCR_CZECH";
	public final static String OCR_GREEK = "OCR_GREEK";
	public final static String OCR_INDONESIAN = "OCR_INDONESIAN";
	public final static String OCR_HINDI = "OCR_HINDI";
	public final static String OCR_LITHUANIAN = "OCR_LITHUANIAN";
	public final static String OCR_THAI = "OCR_THAI";
	public final static String OCR_UKRAINIAN = "OCR_UKRAINIAN";
	public final static String OCR_VIETNAMESE = "OCR_VIETNAMESE";
	public final static String OCR_SLOVENIAN = "OCR_SLOVENIAN";
	public final static String OCR_SLOVAK = "OCR_SLOVAK";
	public final static String OCR_SERBIAN_LATIN = "OCR_SERBIAN_LATIN";
	public final static String OCR_ICELANDIC = "OCR_ICELANDIC";
	public final static String OCR_BULGARIAN = "OCR_BULGARIAN";
	public final static String OCR_ESTONIAN = "OCR_ESTONIAN";
	public final static String OCR_GEORGIAN = "OCR_GEORGIAN";
	public final static String OCR_LATVIAN = "OCR_LATVIAN";
	public final static String OCR_MALAYALAM = "OCR_MALAYALAM"; 
	public final static String OCR_HEBREW = "OCR_HEBREW";
	public final static String OCR_ARABIC = "OCR_ARABIC";
	public final static String OCR_CATALAN = "OCR_CATALAN";
	public final static String OCR_KAZAKH = "OCR_KAZAKH";
	public final static String OCR_GUJARATI = "OCR_GUJARATI";
	public final static String OCR_WELSH = "OCR_WELSH";
	public final static String OCR_TAJIK = "OCR_TAJIK";
	public final static String OCR_KURDISH = "OCR_KURDISH";
	public final static String OCR_LATIN = "OCR_LATIN";
	public final static String OCR_BELARUSIAN = "OCR_BELARUSIAN";
	public final static String OCR_AZERBAIJANI = "OCR_AZERBAIJANI";
	public final static String OCR_URDU = "OCR_URDU";
	public final static String OCR_SYRIAC = "OCR_SYRIAC";
	public final static String OCR_SWAHILI = "OCR_SWAHILI";
	public final static String OCR_ALBANIAN = "OCR_ALBANIAN";
	public final static String OCR_SINHALA = "OCR_SINHALA";
	public final static String OCR_SANSKRIT = "OCR_SANSKRIT";
	public final static String OCR_PUSHTO = "OCR_PUSHTO";
	public final static String OCR_ORIYA = "OCR_ORIYA";
	public final static String OCR_NEPALI = "OCR_NEPALI";
	public final static String OCR_BURMESE = "OCR_BURMESE";
	public final static String OCR_MALAY = "OCR_MALAY"; 
	public final static String OCR_MALTESE = "OCR_MALTESE"; 
	public final static String OCR_MACEDONIAN = "OCR_MACEDONIAN"; 
	public final static String OCR_MARATHI = "OCR_MARATHI";
	public final static String OCR_KIRGHIZ = "OCR_KIRGHIZ";
	public final static String OCR_CENTRAL_KHMER = "OCR_CENTRAL_KHMER";
	public final static String OCR_KANNADA = "OCR_KANNADA";
	public final static String OCR_JAVANESE = "OCR_JAVANESE";
	public final static String OCR_HAITIAN_CREOLE = "OCR_HAITIAN_CREOLE";
	public final static String OCR_GALICIAN = "OCR_GALICIAN";
	public final static String OCR_FRANKISH = "OCR_FRANKISH";
	public final static String OCR_PERSIAN = "OCR_PERSIAN";
	public final static String OCR_BASQUE = "OCR_BASQUE";
	public final static String OCR_DZONGKHA = "OCR_DZONGKHA";
	public final static String OCR_BOSNIAN = "OCR_BOSNIAN";
	public final static String OCR_TIBETAN = "OCR_TIBETAN";
	public final static String OCR_BENGALI = "OCR_BENGALI";
	public final static String OCR_AMHARIC = "OCR_AMHARIC";
	public final static String OCR_AFRIKAANS = "OCR_AFRIKAANS";
	public final static String OCR_UZBEK = "OCR_UZBEK";
	public final static String OCR_UZBEK_CYRILIC = "OCR_UZBEK_CYRILIC";
	public final static String OCR_TAMIL = "OCR_TAMIL";
	public final static String OCR_YIDDISH = "OCR_YIDDISH";
	public final static String OCR_UIGHUR = "OCR_UIGHUR";
	public final static String OCR_TIGRINYA = "OCR_TIGRINYA";
	public final static String OCR_TAGALOG = "OCR_TAGALOG";
	public final static String OCR_TELUGU = "OCR_TELUGU";
	public final static String OCR_SERBIAN_SER = "OCR_SERBIAN";
	public final static String OCR_PANJABI = "OCR_PANJABI";
	public final static String OCR_LAO = "OCR_LAO";
	public final static String OCR_INUKTITUT = "OCR_INUKTITUT";
	public final static String OCR_IRISH = "OCR_IRISH";
	public final static String OCR_ESPERANTO = "OCR_ESPERANTO";
	public final static String OCR_CHEROKEE = "OCR_CHEROKEE";
	public final static String OCR_ASSAMESE = "OCR_ASSAMESE";
	public final static String OCR_SANTALI = "OCR_SANTALI";
	public static final String OCR_CURRENT_LANGUAGE_CODE = "OCR_CURRENT_LANGUAGE_CODE"; 
	public static final String OCR_CURRENT_LANGUAGE = "OCR_CURRENT_LANGUAGE"; 
	/**
	 * Receives status messages: code 101 with the recognition percent in obj, and code 103 when
	 * the language file is missing. initOCR sends 103 to it directly, so it must be non-null
	 * whenever the file can be absent.
	 */
	private Handler mHandler;

	/**
	 * Only stores the arguments; no engine is created until initOCR is called.
	 */
	public OCRTools(Activity activity, MyApplication myApplication, String sourceLanguageCodeOcr, String sourceLanguageReadable, Handler handler){
		this.mActivity = activity;
		this.myApplication = myApplication;
		this.sourceLanguageCodeOcr = sourceLanguageCodeOcr;
		this.sourceLanguageReadable = sourceLanguageReadable;
		this.mHandler = handler;
	}
	
	/**
	 * Returns the download flag for a language given by its displayed name. Each branch compares
	 * the name with one localized string resource and reads the matching key with default false. A
	 * language never flagged, or a name that matches no resource (null included), therefore yields
	 * false. Branches are tested in order and the first match wins. Because names are compared to
	 * the current locale's strings, a name taken from another locale's resources will not match.
	 * R.string.serbian maps to OCR_SERBIAN_LATIN, and R.string.serbian_ser maps to
	 * OCR_SERBIAN_SER.
	 */
	public static boolean isDowloading(Context context, SharedPreferences prefs, String sourceLanguageReadable) {
		if(context.getResources().getString(R.string.english).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ENGLISH, false);
		}
		else if(context.getResources().getString(R.string.japanese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_JAPANESE, false);	
		}
		else if(context.getResources().getString(R.string.korean).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_KOREAN, false);	
		}
		else if(context.getResources().getString(R.string.french).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_FRENCH, false);	
		}
		else if(context.getResources().getString(R.string.spanish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SPANISH, false);	
		}
		else if(context.getResources().getString(R.string.polish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_POLISH, false);	
		}
		else if(context.getResources().getString(R.string.portuguese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_PORTUGUESE, false);	
		}
		else if(context.getResources().getString(R.string.romanian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ROMANIAN, false);	
		}
		else if(context.getResources().getString(R.string.german).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_GERMAN, false);	
		}
		else if(context.getResources().getString(R.string.italian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ITALIAN, false);	
		}
		else if(context.getResources().getString(R.string.dutch).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_DUTCH, false);	
		}
		else if(context.getResources().getString(R.string.swedish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SWEDISH, false);	
		}
		else if(context.getResources().getString(R.string.finnish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_FINNISH, false);	
		}
		else if(context.getResources().getString(R.string.danish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_DANISH, false);	
		}
		else if(context.getResources().getString(R.string.norwegian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_NORWEGIAN, false);	
		}
		else if(context.getResources().getString(R.string.hungarian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_HUNGARIAN, false);	
		}
		else if(context.getResources().getString(R.string.turkish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TURKISH, false);	
		}
		else if(context.getResources().getString(R.string.chinese1).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CHINESE1, false);	
		}
		else if(context.getResources().getString(R.string.chinese2).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CHINESE2, false);	
		}
		else if(context.getResources().getString(R.string.russian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_RUSSIAN, false);	
		}
		else if(context.getResources().getString(R.string.croatian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CROATIAN, false);	
		}
		else if(context.getResources().getString(R.string.czech).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CZECH, false);	
		}
		else if(context.getResources().getString(R.string.greek).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_GREEK, false);	
		}
		else if(context.getResources().getString(R.string.indonesian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_INDONESIAN, false);	
		}
		else if(context.getResources().getString(R.string.hindi).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_HINDI, false);	
		}
		else if(context.getResources().getString(R.string.lithuanian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_LITHUANIAN, false);	
		}
		else if(context.getResources().getString(R.string.thai).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_THAI, false);	
		}
		else if(context.getResources().getString(R.string.ukrainian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_UKRAINIAN, false);	
		}
		else if(context.getResources().getString(R.string.vietnamese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_VIETNAMESE, false);	
		}
		else if(context.getResources().getString(R.string.slovenian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SLOVENIAN, false);	
		}
		else if(context.getResources().getString(R.string.slovak).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SLOVAK, false);	
		}
		else if(context.getResources().getString(R.string.serbian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SERBIAN_LATIN, false);	
		}
		else if(context.getResources().getString(R.string.icelandic).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ICELANDIC, false);	
		}
		else if(context.getResources().getString(R.string.bulgarian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BULGARIAN, false);	
		}
		else if(context.getResources().getString(R.string.estonian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ESTONIAN, false);	
		}
		else if(context.getResources().getString(R.string.georgian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_GEORGIAN, false);	
		}
		else if(context.getResources().getString(R.string.latvian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_LATVIAN, false);	
		}
		else if(context.getResources().getString(R.string.malayalam).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_MALAYALAM, false);	
		}
		else if(context.getResources().getString(R.string.hebrew).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_HEBREW, false);	
		}
		else if(context.getResources().getString(R.string.arabic).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ARABIC, false);	
		}
		else if(context.getResources().getString(R.string.catalan).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CATALAN, false);	
		}
		else if(context.getResources().getString(R.string.kazakh).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_KAZAKH, false);	
		}
		else if(context.getResources().getString(R.string.gujarati).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_GUJARATI, false);	
		}
		else if(context.getResources().getString(R.string.welsh).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_WELSH, false);	
		}
		else if(context.getResources().getString(R.string.tajik).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TAJIK, false);	
		}
		else if(context.getResources().getString(R.string.kurdish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_KURDISH, false);	
		}
		else if(context.getResources().getString(R.string.latin).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_LATIN, false);	
		}
		else if(context.getResources().getString(R.string.belarusian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BELARUSIAN, false);	
		}
		else if(context.getResources().getString(R.string.azerbaijani).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_AZERBAIJANI, false);	
		}
		else if(context.getResources().getString(R.string.urdu).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_URDU, false);	
		}
		else if(context.getResources().getString(R.string.syriac).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SYRIAC, false);	
		}
		else if(context.getResources().getString(R.string.swahili).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SWAHILI, false);	
		}
		else if(context.getResources().getString(R.string.albanian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ALBANIAN, false);	
		}
		else if(context.getResources().getString(R.string.sinhala).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SINHALA, false);	
		}
		else if(context.getResources().getString(R.string.sanskrit).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SANSKRIT, false);	
		}
		else if(context.getResources().getString(R.string.pushto).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_PUSHTO, false);	
		}
		else if(context.getResources().getString(R.string.oriya).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ORIYA, false);	
		}
		else if(context.getResources().getString(R.string.nepali).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_NEPALI, false);	
		}
		else if(context.getResources().getString(R.string.burmese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BURMESE, false);	
		}
		else if(context.getResources().getString(R.string.malay).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_MALAY, false);	
		}
		else if(context.getResources().getString(R.string.maltese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_MALTESE, false);	
		}
		else if(context.getResources().getString(R.string.macedonian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_MACEDONIAN, false);	
		}
		else if(context.getResources().getString(R.string.marathi).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_MARATHI, false);	
		}
		else if(context.getResources().getString(R.string.kirghiz).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_KIRGHIZ, false);	
		}
		else if(context.getResources().getString(R.string.central_khmer).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CENTRAL_KHMER, false);	
		}
		else if(context.getResources().getString(R.string.kannada).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_KANNADA, false);	
		}
		else if(context.getResources().getString(R.string.javanese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_JAVANESE, false);	
		}
		else if(context.getResources().getString(R.string.haitian_creole).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_HAITIAN_CREOLE, false);	
		}
		else if(context.getResources().getString(R.string.galician).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_GALICIAN, false);	
		}
		else if(context.getResources().getString(R.string.frankish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_FRANKISH, false);	
		}
		else if(context.getResources().getString(R.string.persian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_PERSIAN, false);	
		}
		else if(context.getResources().getString(R.string.basque).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BASQUE, false);	
		}
		else if(context.getResources().getString(R.string.dzongkha).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_DZONGKHA, false);	
		}
		else if(context.getResources().getString(R.string.bosnian).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BOSNIAN, false);	
		}
		else if(context.getResources().getString(R.string.tibetan).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TIBETAN, false);	
		}
		else if(context.getResources().getString(R.string.bengali).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_BENGALI, false);	
		}
		else if(context.getResources().getString(R.string.amharic).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_AMHARIC, false);	
		}
		else if(context.getResources().getString(R.string.afrikaans).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_AFRIKAANS, false);	
		}
		else if(context.getResources().getString(R.string.uzbek).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_UZBEK, false);	
		}
		else if(context.getResources().getString(R.string.uzbek_cyrilic).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_UZBEK_CYRILIC, false);	
		}
		else if(context.getResources().getString(R.string.tamil).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TAMIL, false);	
		}
		else if(context.getResources().getString(R.string.yiddish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_YIDDISH, false);	
		}
		else if(context.getResources().getString(R.string.uighur).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_UIGHUR, false);	
		}
		else if(context.getResources().getString(R.string.tigrinya).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TIGRINYA, false);	
		}
		else if(context.getResources().getString(R.string.tagalog).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TAGALOG, false);	
		}
		else if(context.getResources().getString(R.string.telugu).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_TELUGU, false);	
		}
		else if(context.getResources().getString(R.string.serbian_ser).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SERBIAN_SER, false);	
		}
		else if(context.getResources().getString(R.string.panjabi).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_PANJABI, false);	
		}
		else if(context.getResources().getString(R.string.lao).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_LAO, false);	
		}
		else if(context.getResources().getString(R.string.inuktitut).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_INUKTITUT, false);	
		}
		else if(context.getResources().getString(R.string.irish).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_IRISH, false);	
		}
		else if(context.getResources().getString(R.string.esperanto).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ESPERANTO, false);	
		}
		else if(context.getResources().getString(R.string.cherokee).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_CHEROKEE, false);	
		}
		else if(context.getResources().getString(R.string.assamese).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_ASSAMESE, false);	
		}
		else if(context.getResources().getString(R.string.santali).equals(sourceLanguageReadable)){
			return prefs.getBoolean(OCRTools.OCR_SANTALI, false);	
		}
		// Reached when no resource string equals the given name.
		return false;
	}
	
	/**
	 * Creates and loads the engine when none exists yet; otherwise it only reapplies settings
	 * through resumeOCR. External storage must be mounted: with no storage directory, nothing is
	 * created and no message is sent.
	 */
	public void initOCR() {
		if (baseApi == null 
				|| !sourceLanguageCodeOcr.equals(sourceLanguageCodeOcr) 
				|| ocrEngineMode != ocrEngineMode) {
			File storageDirectory = getStorageDirectory();
			if (storageDirectory != null) {
				// For code "eng" this gives <files dir>/tessdata/eng.traineddata. That is the file
				// init later loads when handed the parent directory.
				File file = new File(storageDirectory.toString()
						+ "/tessdata/" + sourceLanguageCodeOcr
						+ ".traineddata");
				if (file.exists()) {
					// The Notifier is attached at construction so that recognition progress
					// reaches the Handler. The engine goes to MyApplication before init has
					// finished, so its users must wait for the result that OcrInitAsyncTask
					// records.
					baseApi = new TessBaseAPI(new Notifier());
					myApplication.setTessBaseAPI(baseApi);
					OcrInitAsyncTask task = new OcrInitAsyncTask();
					// Loading runs off the UI thread, so initOCR returns before the engine is
					// ready.
					task.execute(storageDirectory.toString());
				} else {
					// Code 103 tells the Handler that the language data file is not on storage.
					Message message = new Message();
					message.what = 103;
					mHandler.sendMessage(message);
				}
			}
		} else {
			resumeOCR();
		}
	}

	/**
	 * Applies the page segmentation mode to an existing engine. It does nothing before initOCR has
	 * created one.
	 */
	public void resumeOCR() {
		Log.i("TAG", "resumeOCR()");
		if (baseApi != null) {
			baseApi.setPageSegMode(pageSegmentationMode);
		}
	}

	/**
	 * Returns the app-specific external files directory when external storage is mounted, or null
	 * otherwise, logging the reason. A read-only mount counts as unavailable.
	 */
	private File getStorageDirectory() {
		String state = null;
		try {
			// A RuntimeException from the state query is logged, not thrown, and state stays null.
			state = Environment.getExternalStorageState();
		} catch (RuntimeException e) {
			Log.i("TAG", "Is the SD card visible?", e);
		}

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			try {
				// getExternalFilesDir may itself return null, so callers such as initOCR still
				// check the result.
				return mActivity.getExternalFilesDir(Environment.MEDIA_MOUNTED);
			} catch (NullPointerException e) {
				Log.i("TAG", "External storage is unavailable");
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Log.i("TAG", "External storage is read-only");
		} else {
			Log.i("TAG", "External storage is unavailable");
		}
		return null;
	}

	/**
	 * Replaces the file at fileName with the given text. An existing file is deleted first, and
	 * FileWriter then creates it anew. Every exception, such as a missing parent directory, is
	 * printed and swallowed, so callers get no signal that the write failed.
	 */
	public static void writeSDFile(String string, String fileName) {

		try {
			File newFile = new File(fileName);
			if (!newFile.exists()) {
				newFile.createNewFile();
			} else {
				newFile.delete();
			}
			FileWriter fw = new FileWriter(fileName);

			fw.write(string);

			fw.flush();
			fw.close();
			System.out.println(fw);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Forwards Tesseract progress to the Handler as code 101. It runs on whichever thread performs
	 * recognition, so the Handler's own thread is where the message is handled.
	 */
	class Notifier implements TessBaseAPI.ProgressNotifier {
		@Override
		public void onProgressValues(TessBaseAPI.ProgressValues progressValues) {
			if (mHandler != null) {
				Message message = new Message();
				message.what = 101;
				// getPercent's int is autoboxed, so receivers read obj as an Integer.
				message.obj = progressValues.getPercent();
				mHandler.sendMessage(message);
			}
		}
	}
	
	/**
	 * Loads the engine in the background and records whether it succeeded in MyApplication.
	 */
	class OcrInitAsyncTask
			extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result){
				myApplication.setOcrInit_result(true);
			}else{
				myApplication.setOcrInit_result(false);
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(String... params) {
			String externalStorageDirectory = params[0];
			if (baseApi.init(externalStorageDirectory + File.separator, 
					sourceLanguageCodeOcr, ocrEngineMode)) {
				return true;
			} else {
				return false;
			}
		}
	}
}
