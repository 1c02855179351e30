/*
 * Feeds a list with color theme rows, each built from one comma-separated string in the backing
 * list, and shows only the text before the first comma as the row title. A row the list hands back
 * as convertView is reused, and otherwise one is inflated from the theme row layout.
 */
package com.peltera.watchface.brushedmetal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltera.watchface.brushedmetal.R;

import java.util.ArrayList;

public class ColorThemeAdapter extends ArrayAdapter<String>
{
    private Context context;
    private ArrayList<String> colorThemesArrayList;
    private final String TAG = "ColorThemeAdapter";

    /**
     * The same list goes to the superclass and is kept here, so getView reads by position from the
     * entries the superclass counts.
     */
    public ColorThemeAdapter(Context context, ArrayList<String> colorThemesArrayList)
    {
        super(context, R.layout.color_theme_list_layout, colorThemesArrayList);
        this.context = context;
        this.colorThemesArrayList = colorThemesArrayList;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        LayoutInflater theInflater = LayoutInflater.from(this.context);

        if(convertView!=null)
        {
            row = convertView;
        }
        else
        {
            row = theInflater.inflate(R.layout.color_theme_list_layout, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder();

        //Getting colorTheme details
        String[] colorThemesArray = colorThemesArrayList.get(position).split(",");

        //Setting colorTheme Title
        viewHolder.colorThemeTitle = (TextView) row.findViewById(R.id.colorThemeTitle_textView);
        // The entry "A,B" gives the title "A". An entry with no comma is shown whole.
        viewHolder.colorThemeTitle.setText(colorThemesArray[0]);

        return row;
    }

    static class ViewHolder
    {
        private TextView colorThemeTitle;
    }

}
