/*
 * Drives a RecyclerView over a mixed list: Feature items become banner rows and every other item
 * is bound as a WatchFace card. getItemViewType picks the row type for each position,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the list
 * element to that holder's model and wires its clicks. A card shows the face's name and screenshot
 * and opens an enlarged image through displayImage; its button launches the face's app if it is
 * installed and otherwise opens its store URL. A banner opens one fixed store listing.
 */
package com.peltera.watchface.brushedmetal.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.data.Feature;
import com.peltera.watchface.brushedmetal.data.WatchFace;
import com.peltera.watchface.brushedmetal.utils.HapticListner;
import com.peltera.watchface.brushedmetal.utils.Utils;

import java.util.ArrayList;

public class WatchFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Holds WatchFace and Feature objects in display order. Positions index straight into this
     * list, so it must not change without notifying the adapter.
     */
    private final ArrayList<Object> arrayList;
    private final String TAG = "WatchFaceAdapter";
    private int featureMultiple = 5;

    /**
     * getItemViewType returns only these two values, and onCreateViewHolder throws for any other.
     */
    public static final int TYPE_WATCHFACE = 0;
    public static final int TYPE_FEATURE = 1;

    public WatchFaceAdapter(Context context, ArrayList<Object> arrayList)
    {
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        if(viewType == TYPE_WATCHFACE)
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.watchfaces_layout,viewGroup,false);
            viewHolder = new WatchFaceViewHolder(view);
        }
        else if(viewType == TYPE_FEATURE)
        {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feature_item,viewGroup,false);
            viewHolder = new FeatureViewHolder(view);
        }
        else
        {
            // This is reached only if some view type other than the two constants arrives, which
            // getItemViewType here never produces.
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Any exception during binding is printed, leaving the holder partly bound instead of
        // crashing the list. That includes a ClassCastException when an element is neither a
        // Feature nor a WatchFace.
        try
        {
            if(holder instanceof WatchFaceViewHolder)
            {
                final WatchFaceViewHolder watchFaceViewHolder = (WatchFaceViewHolder) holder;
                // The model is stored on the holder, so the click listeners below read whichever
                // face the holder is bound to at the moment of the tap.
                watchFaceViewHolder.watchFace = (WatchFace) arrayList.get(position);

                //WatchFace Title
                watchFaceViewHolder.watchFaceTitle.setText(watchFaceViewHolder.watchFace.getName());

                //WatchFace ScreenShot
                Glide.with(context)
                        .load(watchFaceViewHolder.watchFace.getScreenshot())
                        .error(R.drawable.donate_bg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(watchFaceViewHolder.screenShot);

                //onClickListener of ScreenShot ImageView
                watchFaceViewHolder.screenShot.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        displayImage(watchFaceViewHolder.watchFace);
                    }
                });

                watchFaceViewHolder.downloadButton.setOnTouchListener(new HapticListner());
                watchFaceViewHolder.downloadButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (Utils.appInstalled(context, watchFaceViewHolder.watchFace.getPlayUrl().replace("market://details?id=", "")))
                        {
                            try
                            {
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(watchFaceViewHolder.watchFace.getPlayUrl().replace("market://details?id=", ""));
                                // Any exception from starting the launch intent is printed, and
                                // the tap then has no other effect.
                                context.startActivity(intent);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try
                            {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(watchFaceViewHolder.watchFace.getPlayUrl())));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // The install check is repeated here to label the button. The label is refreshed
                // only on rebind, while the click listener checks again on each tap.
                if(Utils.appInstalled(context, watchFaceViewHolder.watchFace.getPlayUrl().replace("market://details?id=", "")))
                {
                    watchFaceViewHolder.downloadButton.setText(R.string.open);
                    watchFaceViewHolder.downloadButton.setEnabled(true);
                }
                else
                {
                    watchFaceViewHolder.downloadButton.setText(R.string.download_button);
                    watchFaceViewHolder.downloadButton.setEnabled(true);
                }
            }
            else if(holder instanceof FeatureViewHolder)
            {
                FeatureViewHolder featureViewHolder = (FeatureViewHolder)holder;
                featureViewHolder.feature = (Feature) arrayList.get(position);

                // Only a banner at position 0 hides its top shadow. A recycled holder rebound at
                // another position must show the shadow again, so both branches are needed.
                if(position == 0) {
                    featureViewHolder.topDropShadow.setVisibility(View.GONE);
                }
                else
                {
                    featureViewHolder.topDropShadow.setVisibility(View.VISIBLE);
                }

                //Groups menu Title Banner
                Glide.with(context)
                        .load(featureViewHolder.feature.getFeatureBanner())
                        .error(R.drawable.donate_bg)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(featureViewHolder.groupBanner);

                //onClickListener of Groups Title Banner
                featureViewHolder.groupBanner.setHapticFeedbackEnabled(true);
                featureViewHolder.groupBanner.setOnTouchListener(new HapticListner());
                // The tap opens one fixed store listing whatever Feature is bound. A failure to
                // start it is printed.
                featureViewHolder.groupBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.peltera.watchface.rewards")));
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any element that is not a Feature, null included, is typed as a watch face.
        return arrayList.get(position) instanceof Feature ? TYPE_FEATURE : TYPE_WATCHFACE;
    }

    @Override
    public int getItemCount()
    {
        return arrayList.size();
    }

    /**
     * Looks up its views once, when it is created. watchFace is reassigned on each bind.
     */
    public class WatchFaceViewHolder extends RecyclerView.ViewHolder
    {
        public final View view;
        public final TextView watchFaceTitle;
        public final ImageView screenShot;
        public final Button downloadButton;
        public WatchFace watchFace;

        public WatchFaceViewHolder(View view)
        {
            super(view);

            this.view = view;
            watchFaceTitle =  (TextView)view.findViewById(R.id.watchFaceTitle_textView);
            screenShot =  (ImageView)view.findViewById(R.id.screenShot_imageView);
            downloadButton =  (Button) view.findViewById(R.id.watchFaceDownload_button);
        }
    }

    /**
     * Looks up the banner and its top shadow once. feature is reassigned on each bind and supplies
     * the banner image URL.
     */
    public class FeatureViewHolder extends RecyclerView.ViewHolder
    {
        public final View view;
        public final ImageView topDropShadow;
        public final ImageView groupBanner;
        public Feature feature;

        public FeatureViewHolder(View view)
        {
            super(view);

            this.view = view;
            topDropShadow = (ImageView)view.findViewById(R.id.dropShadow_top);
            groupBanner =  (ImageView)view.findViewById(R.id.groupBanner_imageView);
        }
    }

    /**
     * Shows the tapped face in a titleless dialog. It shows an animated GIF when the face has a
     * GIF value longer than one character, and otherwise its screenshot sized from the display's
     * pixel size. Tapping the image dismisses the dialog.
     */
    private void displayImage(WatchFace watchFace)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(!watchFace.getAnimatedGif().equals("") && watchFace.getAnimatedGif().length()>1)
        {
            dialog.setContentView(R.layout.screenshot_gif_popup_layout);
            ImageView image=(ImageView)dialog.findViewById(R.id.screenshot_popup_imageview);

            // Glide decodes the GIF, shows a default watch face drawable on error, and caches the
            // downloaded source on disk.
            Glide.with(context)
                .load(watchFace.getAnimatedGif())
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
            dialog.getWindow().setBackgroundDrawable(null);
        }
        else
        {
            dialog.setContentView(R.layout.screenshot_popup_layout);
            ImageView image = (ImageView) dialog.findViewById(R.id.screenshot_popup_imageview);

            // This uses the same screenshot URL and error drawable as the card, so the source that
            // the card load cached on disk can serve this view.
            Glide.with(context)
                    .load(watchFace.getScreenshot())
                    .error(R.drawable.donate_bg)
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

            // Portrait 1080x1920 gives a 1080x1080 image. Landscape 1920x1080 gives an image 1030
            // wide by 1080 tall, the width being the height minus 50.
            if (width < height)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                image.setLayoutParams(layoutParams);
            }
            else
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(height - 50, height);
                image.setLayoutParams(layoutParams);
            }

            // The static screenshot gets a drawn window background, while the GIF branch clears
            // the background to none.
            dialog.getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.about_background));
        }

        dialog.show();
    }

}
