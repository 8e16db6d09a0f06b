/*
 * Pairs the service name requested from NsdManager with a tag, and the tag is the only value
 * passed on when a problem is reported.
 */
package net.quaretor;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

/**
 * An {@link NsdManager.RegistrationListener} that reports a failed registration or a registration under another service name.
 */
public final class ServiceRegistrationListener implements NsdManager.RegistrationListener {
  public final String serviceName;
  public final String tag;

  public ServiceRegistrationListener(String serviceName, String tag) {
    this.serviceName = serviceName;
    this.tag = tag;
  }

  @Override
  public void onServiceRegistered(NsdServiceInfo NsdServiceInfo) {
    // The platform may register under a changed name to settle a name conflict on the network, so
    // any exact, case-sensitive mismatch is reported like a failure.
    if (!serviceName.equals(NsdServiceInfo.getServiceName())) {
      ChatMessage.reportRegistrationFailure(tag);
    }
  }

  @Override
  public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
    // The error code is not passed on; every failure is reported the same way.
    ChatMessage.reportRegistrationFailure(tag);
  }

  @Override
  public void onServiceUnregistered(NsdServiceInfo serviceInfo) {}

  @Override
  public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {}
}
