/*
 * Binds a list of people, held in parallel string lists, to rows that show name, surname, photo,
 * online mark and a caption. The first three rows get a rank image and a fixed caption in place of
 * their own description. Tapping a row stores its position as the selection and rebinds all rows.
 * The selected row then shows a panel with three actions: open a profile screen, open a guest
 * screen, or close the panel. Every action resets the selection to 10000, which no row matches,
 * and rebinds again. Captions come from a Russian or English string array chosen once by the
 * language preference.
 */
package ru.talrolor.vkguests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FansAdapter extends BaseAdapter {

    Context context;
    SquareImageView photoView;
    /**
     * The lists are parallel: index i of each belongs to the same person. The constructor replaces
     * these empty lists with the caller's references, so later edits by the caller show after
     * notifyDataSetChanged().
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> surnames = new ArrayList<>();
    ArrayList<String> photoUrls = new ArrayList<>();
    ArrayList<String> descriptions = new ArrayList<>();
    ArrayList<String> onlineStates = new ArrayList<>();
    ArrayList<String> genders = new ArrayList<>();
    ArrayList<String> userIds = new ArrayList<>();
    ImageView onlineView;
    /**
     * These view fields hold only the views of the row bound last, and every getView call
     * overwrites them.
     */
    TextView surnameView, descriptionView, nameView, text1, text2, text3;
    LayoutInflater inflater;
    ButtonFeedback feedback;
    ImageView topImageView;
    LinearLayout liner1, liner2, liner3;
    String[] contentStrings, topStrings;
    /**
     * Position of the row whose action panel is open. The value 10000 means none, which holds
     * while the list has no more than 10000 rows.
     */
    Integer selectedPosition;
    View rowView;
    FrameLayout clickFrame, frame1,frame;

    public FansAdapter(Context context, ArrayList<String> names, ArrayList<String> surnames, ArrayList<String> photoUrls,
                       ArrayList<String> onlineStates, ArrayList<String> descriptions, ArrayList<String> genders, ArrayList<String> userIds) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.names = names;
        this.surnames = surnames;
        this.photoUrls = photoUrls;
        this.onlineStates = onlineStates;
        this.descriptions = descriptions;
        this.genders = genders;
        this.userIds = userIds;
        // Start with no row selected.
        selectedPosition = 10000;
        feedback = new ButtonFeedback(context);

        SharedPreferences myPref = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int lang = myPref.getInt("lang", 0);

        Resources res = context.getResources();

        // A language value of 0, the default, picks the Russian arrays. Any other value picks the
        // English ones. getView reads contentStrings[6] through [11] and topStrings[0] through
        // [2], so the arrays must have at least 12 and 3 entries.
        if (lang == 0) {
            contentStrings = res.getStringArray(R.array.CONTENT);
            topStrings = res.getStringArray(R.array.TOP);
        } else {
            contentStrings = res.getStringArray(R.array.CONTENT_ENG);
            topStrings = res.getStringArray(R.array.TOP_ENG);
        }


    }

    @Override
    public int getCount() {
        // The row count comes from names alone. surnames and photoUrls are read outside any try,
        // so they must be at least as long. Shorter descriptions, genders or onlineStates are
        // handled by fallbacks.
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the person's data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every state below must be set or reset on each bind.
        rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.fans_adapter, parent, false);
        }

        clickFrame = (FrameLayout) rowView.findViewById(R.id.frame_click);
        frame1 = (FrameLayout) rowView.findViewById(R.id.frameLayout_1);
        frame = (FrameLayout) rowView.findViewById(R.id.frameLayout);
        topImageView = (ImageView) rowView.findViewById(R.id.imageTop);
        liner1 = (LinearLayout) rowView.findViewById(R.id.liner_1);
        liner2 = (LinearLayout) rowView.findViewById(R.id.liner_2);
        liner3 = (LinearLayout) rowView.findViewById(R.id.liner_3);
        text1 = (TextView) rowView.findViewById(R.id.text_1);
        text2 = (TextView) rowView.findViewById(R.id.text_2);
        text3 = (TextView) rowView.findViewById(R.id.text_3);

        nameView = (TextView) rowView.findViewById(R.id.name);
        surnameView = (TextView) rowView.findViewById(R.id.famil);
        descriptionView = (TextView) rowView.findViewById(R.id.opisanie);
        photoView = (SquareImageView) rowView.findViewById(R.id.imageGal);
        onlineView = (ImageView) rowView.findViewById(R.id.imageOnlin);


        // Reset first, because a recycled row may still show the previous row's online mark, rank
        // frame or open panel.
        photoView.setBackgroundResource(0);
        onlineView.setBackgroundResource(0);
        frame1.setVisibility(View.INVISIBLE);
        frame.setVisibility(View.INVISIBLE);

         // Rows 0 to 2 show a rank image and caption. For example, position 1 gets top_2 and
         // topStrings[1], and its own description is ignored.
         if (position <= 2) {
            frame.setVisibility(View.VISIBLE);
            if (position == 0) {
                topImageView.setBackgroundResource(R.drawable.top_1);
                descriptionView.setText(topStrings[0]);
            }
            if (position == 1) {
                topImageView.setBackgroundResource(R.drawable.top_2);
                descriptionView.setText(topStrings[1]);
            }
            if (position == 2) {
                topImageView.setBackgroundResource(R.drawable.top_3);
                descriptionView.setText(topStrings[2]);
            }

             }else {
             frame.setVisibility(View.INVISIBLE);
             // Fallback chain for rows from 3 on. If descriptions has no entry here, the gender
             // picks the caption: "1" gives contentStrings[6] and any other value gives [7]. If
             // genders is short too, contentStrings[8] is used.
             try {
                 descriptionView.setText(descriptions.get(position));// надпись.
             } catch (Exception e) {
                 try {

                     if (genders.get(position).equals("1")) {
                         descriptionView.setText(contentStrings[6]);// надпись.
                     } else {
                         descriptionView.setText(contentStrings[7]);// надпись.
                     }


                 } catch (Exception e2) {
                     descriptionView.setText(contentStrings[8]);// надпись.
                 }
             }
         }






        // The listener reads the position from the view's tag, set just below, rather than from a
        // captured variable. Tapping the already selected row leaves it selected and rebinds.
        clickFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();
                feedback.playButtonSound();

            }
        });

        clickFrame.setTag(position);

        // Unboxes the Integer to compare with the int position. Only the selected row gets the
        // panel and its listeners.
        if (selectedPosition == position) {
            frame1.setVisibility(View.VISIBLE);
            liner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProfilActivity.class);
                    // At bind time selectedPosition equals position, so the id and the name refer
                    // to the same person.
                    intent.putExtra("id_", userIds.get(selectedPosition));
                    intent.putExtra("name_", names.get(position) + " " + surnames.get(position));
                    context.startActivity(intent);
                    // Clearing the selection closes the panel once the user comes back to this
                    // list.
                    selectedPosition = 10000;
                    notifyDataSetChanged();
                    feedback.playButtonSound();

                }
            });
            liner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GuestActivity.class);
                    intent.putExtra("id_", userIds.get(selectedPosition));
                    intent.putExtra("name_", names.get(position) + " " + surnames.get(position));
                    context.startActivity(intent);
                    selectedPosition = 10000;
                    notifyDataSetChanged();

                }
            });
            liner3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = 10000;
                    notifyDataSetChanged();
                    feedback.playButtonSound();

                }
            });
        }

        try {
            // "1" shows the online mark and any other number clears it. A non-numeric or missing
            // value throws, and the mark stays cleared from the reset above.
            if (1 == Integer.parseInt(onlineStates.get(position))) {
                onlineView.setBackgroundResource(R.drawable.online);
            } else {
                onlineView.setBackgroundResource(0);
            }
        } catch (Exception e) {
        }// Если исключение, значит никакой картинки нет
        nameView.setText(names.get(position));// надпись.
        surnameView.setText(surnames.get(position));// надпись.
        // Labels for the three panel actions: profile, guests and close.
        text1.setText(contentStrings[9]);// надпись.
        text2.setText(contentStrings[10]);// надпись.
        text3.setText(contentStrings[11]);// надпись.


        // Glide loads the photo from its URL into the square view.
        Glide.with(context).load(photoUrls.get(position)).into(photoView);

        return rowView;
    }


}
