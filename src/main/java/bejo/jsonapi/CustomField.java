/*
 * Models typed fields attached to content, parsed from a JSON array, and offers filters that
 * select the fields of one TypeField having at least one value whose Config.trim result is
 * non-empty. The get helpers delegate to getByType and the exist helpers to existType, which apply
 * the same test; findFromTag and isEmpty work on single fields.
 */
package bejo.jsonapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.obtetor.news.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomField {
	/**
	 * Default id that findFromTag compares against.
	 */
	public int TagID = -1;
	public String title = "";
	public TypeField type = TypeField.None;
	public String key = "";
	public List<String> value = new ArrayList<>();
	public CustomField() {
		
	}
	public static enum TypeField{
		Audio,Video,Text,Download,None,Image,IntentJoApp,WebView
	}
	
	/**
	 * Returns null on malformed JSON instead of throwing; Gson also gives null for null input.
	 */
	public static List<CustomField> jsonToCustomFields(String CustomFields){
		try {
			java.lang.reflect.Type listType = new TypeToken<ArrayList<CustomField>>(){}.getType();
			List<CustomField> yourClassList = new Gson().fromJson(CustomFields, listType);
			return yourClassList;
		} catch (Exception ex) {
			return null;
		}
	}
	
	public static List<CustomField> getDownloads(List<CustomField> L){
		return getByType(L, TypeField.Download);
	}
	
	public static List<CustomField> getTexts(List<CustomField> L){
		return getByType(L, TypeField.Text);
	}
	
	public static List<CustomField> getVideos(List<CustomField> L){
		return getByType(L, TypeField.Video);
	}
	
	public static List<CustomField> getAudios(List<CustomField> L){
		return getByType(L, TypeField.Audio);
	}
	
	public static List<CustomField> getImages(List<CustomField> L){
		return getByType(L, TypeField.Image);
	}
	
	public static List<CustomField> getIntentJoApp(List<CustomField> L){
		return getByType(L, TypeField.IntentJoApp);
	}
	
	public static List<CustomField> getWebView(List<CustomField> L){
		return getByType(L, TypeField.WebView);
	}
	
	/**
	 * Always returns a new list, possibly empty. The break means a field is added at most once, on
	 * its first qualifying value, so a field with values a and b appears once, not twice. A field
	 * whose values all trim to empty is left out.
	 */
	private static List<CustomField> getByType(List<CustomField> L, TypeField t){
		List<CustomField> newList = new ArrayList<>();
		if(L == null || L.isEmpty()){
			return newList;
		}
		for(CustomField c : L){
			if(c.type.equals(t)){
				for(String v : c.value){
					if(Config.trim(v).length() > 0){
						newList.add(c);
						break;
					}
				}
			}
		}
		return newList;
	}
	
	public static boolean existDownload(List<CustomField> L){
		return existType(L, TypeField.Download);
	}
	
	public static boolean existImage(List<CustomField> L){
		return existType(L, TypeField.Image);
	}
	
	public static boolean existWebView(List<CustomField> L){
		return existType(L, TypeField.WebView);
	}
	
	public static boolean existIntentJoApp(List<CustomField> L){
		return existType(L, TypeField.IntentJoApp);
	}
	
	public static boolean existText(List<CustomField> L){
		return existType(L, TypeField.Text);
	}
	
	public static boolean existAudio(List<CustomField> L){
		return existType(L, TypeField.Audio);
	}
	
	public static boolean existVideo(List<CustomField> L){
		return existType(L, TypeField.Video);
	}
	
	/**
	 * The same test as getByType, but it stops at the first match, so it equals a non-empty
	 * getByType result without building a list.
	 */
	private static boolean existType(List<CustomField> L, TypeField t){
		if(L == null || L.isEmpty()){
			return false;
		}
		for(CustomField c : L){
			if(c.type.equals(t)){
				for(String v : c.value){
					if(Config.trim(v).length() > 0){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first field with that TagID, or null; Fields must be non-null.
	 */
	public static CustomField findFromTag(List<CustomField> Fields, int TAG_ID){
		for(CustomField field : Fields){
            if(field.TagID == TAG_ID){
                return field;
            }
        }
        return null;
    }

	/**
	 * True when the title is empty, the type is None, or the list has no entries; entries that are
	 * blank strings still count as values here.
	 */
	public boolean isEmpty(){
		return (title.length() <= 0 || type == TypeField.None || value.size() <= 0);
	}
}
