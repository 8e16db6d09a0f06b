/*
 * Exposes an ad action as a labelled image: the id comes from the action, and the image URL and
 * localized name come from the action's node. All three setters ignore their argument, so these
 * values change only through the wrapped action.
 */
package com.cyrotia.audioguide.json;

import com.cyrotia.model.TransferFile;
import com.cyrotia.model.ads.AdsAction;
import com.cyrotia.mtg.model.misc.Language;
import com.cyrotia.mtg.model.mobile.ILabelledImage;

import app.prefs.AppPreferences;

public class ActionWrapper implements ILabelledImage {

    private final AdsAction action;


    public ActionWrapper(AdsAction action) {
        this.action = action;
    }

    public AdsAction getAction() {
        return action;
    }

    @Override
    public String getId() {
        return action.getId();
    }

    @Override
    public void setId(String id) {

    }

    @Override
    public String getImg() {
        // The URL of the first file of the node's first image. Empty string when the action, node
        // or image list is missing or empty, or the files map is null or empty.
        return  action!=null && action.getNode()!=null && action.getNode().getImages() !=null && !action.getNode().getImages().isEmpty()
                && action.getNode().getImages().get(0).getFiles()!=null
                && !action.getNode().getImages().get(0).getFiles().isEmpty()?
                ((TransferFile)action.getNode().getImages().get(0).getFiles().values().toArray()[0]).getUrl() : "";
    }

    @Override
    public void setImg(String img) {

    }

    @Override
    public String getName() {

        // Falls back in order from the destination language to English to the empty string. The
        // empty string is also returned when the action, node or name map is missing.
        String val = "";
        if(action != null && action.getNode() !=null && action.getNode().getName() !=null) {
            try {
                // The preferred language is lowercased before the enum lookup, so "FR" becomes
                // Language.valueOf("fr"). Any exception, such as no matching constant, switches to
                // English.
                val = action.getNode().getName().get(Language.valueOf(
                        AppPreferences.sInstance.getDestinationLanguage().toLowerCase()));
            }catch (Exception ex){
                val = action.getNode().getName().get(Language.en);
            }
            if(val == null ) val = action.getNode().getName().get(Language.en);
            if(val == null ) val ="";
        }

        return val;
    }

    @Override
    public void setName(String name) {

    }
}
