/*
 * Compound view that inflates a sound-recorder layout and wires its start and stop images into an
 * ActionHandler bound to the hosting Activity, with a RecorderCallback wrapping this view as the
 * handler's listener. The close image gets its own ActionClickListener. The constructor casts the
 * context to Activity, so the view has to be inflated with an Activity context.
 */
package com.cyrotia.audioguide.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.vontobelcoaching.guide.R;

import app.hotel.adapters.ActionClickListener;

import app.transport.RecorderCallback;

import recorder.ActionHandler;

public class SoundRecorder extends LinearLayout
{
    //UI
    public CardView      recorderCardView;
    public Chronometer   recordProgress;
    public ImageButton  recordIndicator;

    public ActionHandler actionHandler;

    public SoundRecorder(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sound_recorder_layout, this);
        // In the layout editor only the inflated layout is drawn; every lookup and wiring step
        // below is skipped, so the public fields stay null there.
        if(isInEditMode())
            return;

        recorderCardView = findViewById(R.id.recorderCardView);
        ImageView recordStartImage = findViewById(R.id.recordStartImage);
        ImageView recordStopImage  = findViewById(R.id.recordStopImage);

        recordProgress   = findViewById(R.id.recordProgress);
        recordIndicator  = findViewById(R.id.recordIndicator);
        ImageView closeSoundRecorder = findViewById(R.id.closeSoundRecorder);
        closeSoundRecorder.setImageResource(R.drawable.ic_cancel_white);
        // The record indicator starts disabled.
        recordIndicator.setEnabled(false);

        //setup control buttons
        actionHandler             =  new ActionHandler((Activity)context, recordStartImage, recordStopImage, null);
        // The listener is assigned before init(), so it is already set when the handler
        // initialises.
        actionHandler.listener    = new RecorderCallback(this);
        actionHandler.init();

        closeSoundRecorder.setOnClickListener(new ActionClickListener(this, 3));
    }

    private void setRecordImagesSet(boolean pIsProcessing){
    }

}
