/*
 * Holds the texts, icons and link of a call to action. setComputedValues rewrites them in place by
 * moving a leading "<img-…>" marker into the matching icon field and turning a "/trip/" path into
 * an app deep link. The three text fields use the same split rule, and each is handled only when
 * it is non-empty.
 */
package com.valrotix.models;

import com.valrotix.utils.StringUtil;

import org.parceler.Parcel;

@Parcel
public class CallToAction extends BaseModel {

    public String subtitle;
    public String title;
    public String deeplink;
    public String description;
    public String titleIcon;
    public String subtitleIcon;
    public String descriptionIcon;

    @Override
    public void setComputedValues() {
        // A leading "<img-name>" tag is split off into the matching icon field
        if (StringUtil.isNotNullNorEmpty(title)) {
            if (title.startsWith("<img-")) {
                String[] parts = title.split(">");
                if (parts != null) {
                    // Example: "<img-star> Free ride" splits on ">" into "<img-star" and " Free
                    // ride", giving titleIcon "star" and title "Free ride". "<img-star>" alone
                    // splits into one part because trailing empty strings are dropped, so the text
                    // stays unchanged. Any text after a second ">" is discarded.
                    if (parts.length > 1) {
                        titleIcon = parts[0].replace("<img-", "").trim();
                        title = parts[1].trim();
                    }
                }
            }
        }
        if (StringUtil.isNotNullNorEmpty(subtitle)) {
            if (subtitle.startsWith("<img-")) {
                String[] parts = subtitle.split(">");
                if (parts != null) {
                    if (parts.length > 1) {
                        subtitleIcon = parts[0].replace("<img-", "").trim();
                        subtitle = parts[1].trim();
                    }
                }
            }
        }
        if (StringUtil.isNotNullNorEmpty(description)) {
            if (description.startsWith("<img-")) {
                String[] parts = description.split(">");
                if (parts != null) {
                    if (parts.length > 1) {
                        descriptionIcon = parts[0].replace("<img-", "").trim();
                        description = parts[1].trim();
                    }
                }
            }
        }
        if (StringUtil.isNotNullNorEmpty(deeplink)) {
            if (deeplink.startsWith("/trip/")) {
                // replace rewrites every "/trip/" occurrence, not only the leading one, so
                // "/trip/42" becomes the scheme prefix followed by "42".
                deeplink = deeplink.replace("/trip/", "draiver://trip-detail/");
            }
        }
    }
}
