// Stands in for the tasks OnFailureListener.
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
