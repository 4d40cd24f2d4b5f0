// Stand-in for RongCloud IMKit (io.rong.imkit.widget): ILinkClickListener hears a click on a link in a message text; true means handled.
package io.rong.imkit.widget;

public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
