package unnamed;

/** Body of the install call: {"status": int, "message": string}. */
public class InstallResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
