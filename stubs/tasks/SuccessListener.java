// Stands in for the tasks OnSuccessListener.
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
