/*
 * Builds news list rows from NewsUpdate items: each row shows a title, body and link text, loads
 * the item's picture through one shared ImageLoader, and fires an ACTION_VIEW intent for the
 * item's link when the link text is tapped. Tapping the picture calls displayImage, which opens a
 * titleless dialog showing either an animated GIF through Glide or the static picture sized to the
 * screen; tapping the image dismisses it. loadImageFromStorage decodes a bitmap by file name from
 * the FileCache directory.
 */
package com.peltera.watchface.brushedmetal.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.data.NewsUpdate;
import com.peltera.watchface.brushedmetal.utils.FileCache;
import com.peltera.watchface.brushedmetal.utils.HapticListner;
import com.peltera.watchface.brushedmetal.utils.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class NewsAdapter extends ArrayAdapter<NewsUpdate>
{
    private Context context;
    private ArrayList<NewsUpdate> newsUpdateArrayList;
    /**
     * The constructor builds one loader on the application context, and it serves both the row
     * pictures and the enlarged picture in the dialog.
     */
    public ImageLoader imageLoader;
    private final String TAG = "NewsAdapter";

    public NewsAdapter(Context context, ArrayList<NewsUpdate> newsUpdateArrayList)
    {
        super(context, R.layout.news_listview_layout, newsUpdateArrayList);
        this.context = context;
        this.newsUpdateArrayList = newsUpdateArrayList;

        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row;
        LayoutInflater theInflater = LayoutInflater.from(this.context);

        // A recycled row is reused as it is. Every view in it is looked up and rebound below, so
        // the text and listeners left from its previous item are replaced.
        if(convertView != null)
        {
            row = convertView;
        }
        else
        {
            // attachToRoot is false: parent only supplies the layout params, and the list view
            // adds the row itself.
            row = theInflater.inflate(R.layout.news_listview_layout, parent, false);
        }

        ViewHolder viewHolder = new ViewHolder();

        //Getting news details
        final NewsUpdate newsUpdate = newsUpdateArrayList.get(position);

        //Setting news Title
        viewHolder.title = (TextView) row.findViewById(R.id.news_heading_textView);
        viewHolder.title.setText(newsUpdate.getTitle());

        //Setting news Body
        viewHolder.body = (TextView) row.findViewById(R.id.news_body_textView);
        viewHolder.body.setText(newsUpdate.getBody());

        //Setting news Link
        viewHolder.link = (TextView) row.findViewById(R.id.news_link_textView);
        viewHolder.link.setText(newsUpdate.getLinkDescription());
        viewHolder.link.setHapticFeedbackEnabled(true);
        viewHolder.link.setOnTouchListener(new HapticListner());
        // The click builds an ACTION_VIEW intent from the item's link. If starting the activity
        // fails, the exception is printed and the tap has no other effect.
        viewHolder.link.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(newsUpdate.getLink()));
                    context.startActivity(i);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        //Setting news Picture
        viewHolder.picture = (ImageView)row.findViewById(R.id.news_picture_imageView);

        // displayImage reuses this same picture URL for the popup when the item has no GIF.
        imageLoader.displayImage(newsUpdate.getLinkPicture(), viewHolder.picture);

        //Setting onClick listener for picture
        viewHolder.picture.setHapticFeedbackEnabled(true);
        viewHolder.picture.setOnTouchListener(new HapticListner());
        viewHolder.picture.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // newsUpdate is final, so this listener keeps the item that was bound when getView
                // ran.
                displayImage(newsUpdate);
            }
        });

        return row;
    }

    static class ViewHolder
    {
        private TextView title;
        private TextView body;
        private TextView link;
        private ImageView picture;
    }

    /**
     * The default display is measured in pixels first because the static-image branch sizes its
     * ImageView from those numbers.
     */
    private void displayImage(NewsUpdate newsUpdate) {

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // GIF mode needs a value longer than one character. An empty or single-character string
        // falls back to the static picture.
        if(!newsUpdate.getAnimatedGif().equals("") && newsUpdate.getAnimatedGif().length()>1)
        {
            dialog.setContentView(R.layout.screenshot_gif_popup_layout);
            ImageView image=(ImageView)dialog.findViewById(R.id.screenshot_popup_imageview);

            Glide.with(context)
                    .load(newsUpdate.getAnimatedGif())
                    .asGif()
                    .error(R.drawable.watchface_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(image);

            image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
            // The window background is cleared, so only the GIF layout shows.
            dialog.getWindow().setBackgroundDrawable(null);
        }
        else {
            dialog.setContentView(R.layout.screenshot_popup_layout);
            ImageView image = (ImageView) dialog.findViewById(R.id.screenshot_popup_imageview);
            imageLoader.displayImage(newsUpdate.getLinkPicture(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // In portrait, for example 1080x1920, the image is 1080x1080. In landscape, for
            // example 1920x1080, it is 1030 wide and 1080 tall, because the width is the height
            // minus 50 pixels.
            if (width < height) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                image.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height - 50, height);
                image.setLayoutParams(layoutParams);
            }

            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.about_background));
        }
        dialog.show();

    }


    /**
     * Returns null after printing the exception when no file named imageName is in the FileCache
     * directory. A file that exists but cannot be decoded also yields null from BitmapFactory.
     */
    private Bitmap loadImageFromStorage(String imageName)
    {

        FileCache fileCache = new FileCache(context);
        Bitmap b = null;
        try
        {
            File f = new File(fileCache.getCacheDir(), imageName);
            b = BitmapFactory.decodeStream(new FileInputStream(f));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return b;

    }

}
