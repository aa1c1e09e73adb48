/*
 * Stores a successful cover response in the manager's cachedResponse field. A failure is ignored,
 * leaving any earlier cached value in place, and both paths return null.
 */
package dorrono.com.activity.ui.user.dayCover;

import me.galterix.utils.async.resolver.DirectResolver;

import dorrono.com.activity.http2.MagicApiResponse;

class DayCoverResponseCapture implements DirectResolver<MagicApiResponse<DayCoverBean>, Object> {
  final DayCoverManager source;

  DayCoverResponseCapture(DayCoverManager source) {
    this.source=source;
  }

  @Override
  public Object resolve(MagicApiResponse<DayCoverBean> resolve) {
    source.cachedResponse = resolve;
    return null;
  }

  @Override
  public Object reject(Exception reject) {
    return null;
  }
}
