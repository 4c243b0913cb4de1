/*
 * Declares no members of its own and only extends ad.template.AdView.
 */
package app.splash.view;

import ad.template.AdView;

public interface BannerListener extends AdView {
}
