package valvonex;

/**
 * Each variant names the app package that the OTP request broadcast is limited to.
 */
public enum WhatsAppVariant {
    CONSUMER("com.whatsapp"),
    BUSINESS("com.whatsapp.w4b");

    private String packageName;

    WhatsAppVariant(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
