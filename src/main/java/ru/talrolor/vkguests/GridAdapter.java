/*
 * Binds people from parallel string lists to grid cells showing name, surname, photo, online mark
 * and a caption. Tapping a cell stores its position as the selection and rebinds all cells. The
 * selected cell then shows a three-action panel: open a profile screen, open a guest screen, or
 * close. Each action resets the selection to 10000, which matches no cell, and rebinds. Captions
 * come from a Russian or English string array chosen once by the language preference.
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

public class GridAdapter extends BaseAdapter {

    Context context;
    SquareImageView photoView;
    /**
     * Parallel lists: index i of each belongs to one person. The constructor swaps in the caller's
     * lists by reference.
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
     * These view fields hold only the cell bound last, and every getView call overwrites them.
     */
    TextView surnameView, descriptionView, nameView, text1, text2, text3;
    LayoutInflater inflater;
    ButtonFeedback feedback;
    LinearLayout liner1, liner2, liner3;
    String[] contentStrings;
    /**
     * Position of the cell whose panel is open. 10000 means none while there are no more than
     * 10000 cells.
     */
    Integer selectedPosition;
    View rowView;
    FrameLayout clickFrame, frame1;

    public GridAdapter(Context context, ArrayList<String> names, ArrayList<String> surnames, ArrayList<String> photoUrls,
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
        selectedPosition = 10000;
        feedback = new ButtonFeedback(context);
        SharedPreferences myPref = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int lang = myPref.getInt("lang", 0);
        Resources res = context.getResources();
        // Language 0, the default, picks CONTENT and any other value CONTENT_ENG. Indexes 6 to 11
        // are read, so the array needs at least 12 entries.
        if (lang == 0) {
            contentStrings = res.getStringArray(R.array.CONTENT);
        } else {
            contentStrings = res.getStringArray(R.array.CONTENT_ENG);
        }
    }

    @Override
    public int getCount() {
        // The count comes from names. surnames and photoUrls are read without a try, so they must
        // be at least as long.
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
        // Cells are recycled, so the resets below clear the previous cell's online mark and open
        // panel.
        rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.grid_adapter, parent, false);
        }

        clickFrame = (FrameLayout) rowView.findViewById(R.id.frame_click);
        frame1 = (FrameLayout) rowView.findViewById(R.id.frameLayout_1);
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



        photoView.setBackgroundResource(0);
        onlineView.setBackgroundResource(0);
        frame1.setVisibility(View.INVISIBLE);

        // Integer unboxes to compare with position. Only the selected cell is given a visible
        // panel and fresh action listeners.
        if (selectedPosition == position) {
            frame1.setVisibility(View.VISIBLE);
            liner1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ProfilActivity.class);
                    // selectedPosition equals position here, so the id and the name belong to the
                    // same person.
                    intent.putExtra("id_", userIds.get(selectedPosition));
                    intent.putExtra("name_", names.get(position) + " " + surnames.get(position));
                    context.startActivity(intent);
                    // Clearing the selection closes the panel when the user returns.
                    selectedPosition = 10000;
                    notifyDataSetChanged();
                    feedback.playButtonSound();

                }
            });
            liner2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the profile action but opens the guest screen, and no feedback is
                    // played.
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
                    // Close only: clear the selection and rebind so the panel hides.
                    selectedPosition = 10000;
                    notifyDataSetChanged();
                    feedback.playButtonSound();

                }
            });
        }

        try {
            // "1" shows the online mark and another number clears it. A non-numeric or missing
            // value throws, leaving the mark cleared by the reset above.
            if (1 == Integer.parseInt(onlineStates.get(position))) {
                onlineView.setBackgroundResource(R.drawable.online);
            } else {
                onlineView.setBackgroundResource(0);
            }
        } catch (Exception e) {
        }// Если исключение, значит никакой картинки нет


        nameView.setText(names.get(position));// надпись.
        surnameView.setText(surnames.get(position));// надпись.
        // Labels for the three panel actions.
        text1.setText(contentStrings[9]);// надпись.
        text2.setText(contentStrings[10]);// надпись.
        text3.setText(contentStrings[11]);// надпись.

        // Fallback chain: if descriptions is short here, the gender picks the caption, with "1"
        // giving contentStrings[6] and anything else [7]. If genders is short as well,
        // contentStrings[8] is used.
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

        // Glide loads the photo from its URL into the square view.
        Glide.with(context).load(photoUrls.get(position)).into(photoView);

        // The position is read from the tag set below, which is in place before any tap can
        // arrive.
        clickFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = (Integer) view.getTag();
                notifyDataSetChanged();
                feedback.playButtonSound();

            }
        });

        clickFrame.setTag(position);

        return rowView;
    }


}
