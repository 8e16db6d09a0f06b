/*
 * Builds the rows of a GridPopupMenu from MarkerStyle items, using the menu's inflater, context,
 * text size and line limit. A MarkerStyle with size 1000 becomes a separator row. Every other item
 * becomes a row with a container, an optional icon, a title and a horizontal line, styled from
 * MarkerStyle fields that also serve as color strings or resource ids. Rows are recycled: a
 * MenuItemViewHolder in the view tag keeps the child views, and the title's default text colors
 * sit under a second tag so a reused row can be restored.
 */
package app.filter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vontobelcoaching.guide.R;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PopupMenuAdapter extends ArrayAdapter {
    public final GridPopupMenu menu;

    public PopupMenuAdapter(GridPopupMenu menu, Context context, ArrayList items) {
        // Resource id 0 is passed because getView inflates its own layouts and does not use the
        // ArrayAdapter default.
        super(context, 0, items);
        this.menu = menu;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        MarkerStyle ms = (MarkerStyle) getItem(position);
        GridPopupMenu menu = this.menu;
        // Size 1000 marks a separator row; its view is built and colored only when nothing is
        // recycled, so a reused view is returned unchanged.
        if (ms.size == 1000) {
            if (view == null) {
                view = menu.inflater.inflate(R.layout.map_hotels_popup_menu_item_separator, parent, false);
                MenuItemViewHolder holder = new MenuItemViewHolder();
                holder.container = (LinearLayout) view.findViewById(R.id.item);
                view.setTag(holder);
                // color of the container
                if (ms.colorName != null && !ms.colorName.isEmpty()) {
                    String color = ms.colorName;
                    if (!color.startsWith("#")) {
                        color = "#" + color;
                    }
                    holder.container.setBackgroundColor(Color.parseColor(color));
                }
            }
        } else {
            MenuItemViewHolder holder;
            // A separator row's holder has no icon, so a recycled separator view is not reused
            // here and a full item layout is inflated instead.
            if (view == null || ((MenuItemViewHolder) view.getTag()).icon == null) {
                view = menu.inflater.inflate(R.layout.map_hotels_popup_menu_item, parent, false);
                holder = new MenuItemViewHolder();
                holder.container = (LinearLayout) view.findViewById(R.id.item);
                holder.icon = (ImageView) view.findViewById(R.id.icon);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.separator = (ImageView) view.findViewById(R.id.hor_line_IV);
                // Keeps the layout's default title colors, so rows without their own title color
                // can restore them after reuse.
                view.setTag(R.id.title, holder.title.getTextColors());
                view.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) view.getTag();
            }
            //
            // head container style
            //
            if (ms.colorName != null && !ms.colorName.isEmpty()) {
                String color = ms.colorName;
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                holder.container.setBackgroundColor(Color.parseColor(color));
                if ((ms.subtitle != null) && ms.subtitle.equals("trans")) {
                    holder.separator.setBackgroundColor(Color.parseColor(color));
                }
            } else {
                // Without colorName, a positive padding value is used as a background resource id;
                // otherwise the container background is cleared and a trans row gets a transparent
                // line.
                if (ms.padding > 0) {
                    holder.container.setBackgroundResource(ms.padding);
                    if ((ms.subtitle != null) && ms.subtitle.equals("trans")) {
                        holder.separator.setBackgroundResource(ms.padding);
                    }
                } else {
                    if ((ms.subtitle != null) && ms.subtitle.equals("trans")) {
                        holder.separator.setBackgroundResource(R.color.color_transparent);
                    }
                    holder.container.setBackgroundResource(0);
                }
            }
            //
            // icon
            //
            if (ms.icon != null) {
                ViewGroup.MarginLayoutParams iconLp = (ViewGroup.MarginLayoutParams) holder.icon.getLayoutParams();
                // Width and height replace the layout size only when positive; zero or less keeps
                // the size from the layout.
                if (ms.width > 0) {
                    iconLp.width = ms.width;
                }
                if (ms.height > 0) {
                    iconLp.height = ms.height;
                }
                holder.icon.setImageDrawable(ms.icon);
                // The gravity value is used as equal padding on all four sides of the icon.
                holder.icon.setPadding(ms.gravity, ms.gravity, ms.gravity, ms.gravity);
                holder.icon.setVisibility(View.VISIBLE);
                // Clears any tint left by a previous item, because this view may be recycled.
                holder.icon.clearColorFilter();
                // override colors for icon background
                //
                if ((ms.title == null) || ms.title.isEmpty()) {
                    if (ms.margin == 0) {
                        holder.icon.setColorFilter(ContextCompat.getColor(menu.context, R.color.color_light_gray), PorterDuff.Mode.SRC_IN);
                    } else if (ms.margin > 0) {
                        holder.icon.setColorFilter(ContextCompat.getColor(menu.context, ms.margin), PorterDuff.Mode.MULTIPLY);
                    } else if (ms.margin == -1) {
                        if ((ms.colorName != null) && !ms.colorName.isEmpty()) {
                            String color = ms.colorName;
                            if (!color.startsWith("#")) {
                                color = "#" + color;
                            }
                            holder.container.setBackgroundColor(Color.parseColor(color));
                            holder.icon.setBackgroundColor(Color.parseColor(color));
                            if (ms.subtitle != null && ms.subtitle.equals("trans")) {
                                holder.separator.setBackgroundColor(Color.parseColor(color));
                            }
                        }
                    }
                } else {
                    // With a title color, -1 paints colorName behind the container, the icon and a
                    // trans line. A value of -2 does the same and also tints the icon with the
                    // title color; any other margin leaves the icon untinted.
                    if (ms.margin == -1) {
                        if ((ms.colorName != null) && !ms.colorName.isEmpty()) {
                            String color_wo_hash = ms.colorName;
                            String color_w_hash = color_wo_hash;
                            if (!color_w_hash.startsWith("#")) {
                                color_w_hash = "#" + color_wo_hash;
                            }

                            holder.container.setBackgroundColor(Color.parseColor(color_w_hash));
                            holder.icon.setBackgroundColor(Color.parseColor(color_w_hash));
                            if ((ms.subtitle != null) && ms.subtitle.equals("trans")) {
                                holder.separator.setBackgroundColor(Color.parseColor(color_w_hash));
                            }
                        }
                    } else if (ms.margin == -2) {
                        if ((ms.colorName != null) && !ms.colorName.isEmpty()) {
                            String color_wo_hash = ms.colorName;
                            String color_w_hash = color_wo_hash;
                            if (!color_w_hash.startsWith("#")) {
                                color_w_hash = "#" + color_wo_hash;
                            }

                            holder.container.setBackgroundColor(Color.parseColor(color_w_hash));
                            holder.icon.setBackgroundColor(Color.parseColor(color_w_hash));
                            if ((ms.subtitle != null) && ms.subtitle.equals("trans")) {
                                holder.separator.setBackgroundColor(Color.parseColor(color_w_hash));
                            }
                        }
                        if ((ms.title != null) && !ms.title.isEmpty()) {
                            String color = ms.title;
                            if (!color.startsWith("#")) {
                                color = "#" + color;
                            }

                            holder.icon.setColorFilter(Color.parseColor(color));
                        }
                    }
                }
            } else {
                // Rows without an icon hide it with GONE, so it takes no space.
                holder.icon.setVisibility(View.GONE);
            }
            //
            // title
            //
            holder.title.setTextSize(menu.textSize);
            // displayMode sets the maximum number of title lines.
            holder.title.setMaxLines(menu.displayMode);
            holder.title.setText(ms.label);
            // The title field holds a color string for the label, not its text; when it is empty,
            // the default colors saved at inflation are restored.
            if ((ms.title != null) && !ms.title.isEmpty()) {
                String color = ms.title;
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                holder.title.setTextColor(Color.parseColor(color));
            } else {
                holder.title.setTextColor((ColorStateList) view.getTag(R.id.title));
            }
        }

        return view;
    }
}
