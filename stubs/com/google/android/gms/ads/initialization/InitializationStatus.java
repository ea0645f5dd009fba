// Stand-in for the ads SDK, which no registry here serves: the status of an initialisation that always completes.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
