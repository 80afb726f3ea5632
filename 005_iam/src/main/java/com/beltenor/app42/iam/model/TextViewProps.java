/*
 * Holds display settings for a text view: the text, a color already parsed to an Android color
 * int, a pixel size and a style string. They come either from explicit values or from a JSON
 * object, with defaults for missing fields.
 */
package com.beltenor.app42.iam.model;

import android.graphics.Color;

import com.beltenor.app42.iam.utils.InAppDefines;

import org.json.JSONObject;

public class TextViewProps {
    private  String  text ;
    private  int     color ;
    private  int     size  ;
    private  String  style ;
    public TextViewProps(String text, String colorString, int size, String style){
        this.text=text;
        this.color= Color.parseColor(colorString);
        this.size = size;
        this.style=style;
    }

    /**
     * A missing or empty color falls back to white. A malformed color string makes
     * Color.parseColor throw.
     */
    public TextViewProps(JSONObject jsonData){
        this.text= jsonData.optString(InAppDefines.Text,"");
        String colorCode=jsonData.optString(InAppDefines.Color,"#ffffff");
        if(colorCode==null || colorCode.isEmpty() )
            colorCode="#ffffff";
        this.color= Color.parseColor(colorCode);
        this.size =  getSize( jsonData.optString(InAppDefines.Size,"18px"));
        this.style =   jsonData.optString(InAppDefines.Style,"");
    }

    /**
     * Parses the number before "px", so "24px" gives 24. Without "px", indexOf returns -1 and
     * substring throws, as does a non-numeric prefix; both fall back to 18.
     */
    private int  getSize(String pix){
        try {
            int index=pix.indexOf("px");
            return Integer.parseInt(pix.substring(0,index));
        }catch (Exception e){
            return  18;
        }
    }
    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public String getStyle() {
        return style;
    }
}
