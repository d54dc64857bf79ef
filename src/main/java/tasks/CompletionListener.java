/*
 * Joins the success and failure callbacks so that one object can be registered for both.
 */
package tasks;

interface CompletionListener extends OnSuccessListener, OnFailureListener {

}
