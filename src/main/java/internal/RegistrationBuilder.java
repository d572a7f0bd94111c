/*
 * Holds mutable fields that stay unset until assigned; RegisterMethod reads registerCall from it
 * at registration time.
 */
package internal;

import calls.RegisterCall;
import common.ListenerRegistration;

public final class RegistrationBuilder {
    public RegisterCall registerCall;
    public ListenerRegistration registration;
    public ListenerHolder holder;
    public int methodKey;
}
