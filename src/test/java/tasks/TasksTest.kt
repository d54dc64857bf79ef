/*
 * Checks the tasks package: a TaskCompletionSource completes only once, listeners added before and
 * after completion each run once, a failure reaches the listeners, result and await, and await
 * blocks until another thread completes the task. listen registers three listeners that all write
 * to calls. The success and failure listeners go through the recording executor, so the size of
 * executed counts how many of them ran.
 */
package tasks

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

class TasksTest {
    private val calls = ArrayList<String>()
    private val executed = ArrayList<Runnable>()
    /**
     * Logs each Runnable and runs it inline on the calling thread, which keeps the order of calls
     * deterministic.
     */
    private val recording = Executor { executed.add(it); it.run() }

    private fun listen(task: Task, name: String) {
        task.addOnCompleteListener { calls.add("$name complete") }
        task.addOnSuccessListener(recording) { calls.add("$name success $it") }
        task.addOnFailureListener(recording) { calls.add("$name failure ${it.message}") }
    }

    @Test
    fun aTaskCompletesOnceAndEachListenerRunsOnce() {
        val source = TaskCompletionSource()
        listen(source.task, "before")
        source.setResult("done")
        listen(source.task, "after")
        assertFalse(source.trySetResult("again"))
        assertFalse(source.trySetException(IllegalStateException()))
        try {
            source.setResult("again")
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("Task is already complete", e.message)
        }
        // The listeners of each listen call fire in the order they were added. The listeners added
        // before completion never fire a second time on the later attempts.
        assertEquals(listOf("before complete", "before success done", "after complete", "after success done"), calls)
        // The two are one success listener from "before" and one from "after". No failure listener
        // runs.
        assertEquals("success listeners run on their executor", 2, executed.size)
        assertEquals("done", source.task.result)
    }

    @Test
    fun aFailedTaskReportsItsExceptionEverywhere() {
        val error = IllegalArgumentException("bad")
        val task = Tasks.forException(error)
        listen(task, "late")
        // Listeners added to a task that has already failed run at once, in the order they were
        // added.
        assertEquals(listOf("late complete", "late failure bad"), calls)
        assertFalse(task.isSuccessful)
        try {
            task.result
            fail()
        } catch (e: TaskException) {
            // result wraps the original exception as the cause of a TaskException, while await
            // below wraps it in an ExecutionException.
            assertSame(error, e.cause)
        }
        try {
            Tasks.await(task)
            fail()
        } catch (e: ExecutionException) {
            assertSame(error, e.cause)
        }
    }

    @Test
    fun awaitWaitsForACompletionFromAnotherThread() {
        val source = TaskCompletionSource()
        try {
            source.task.result
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("Task is not yet complete", e.message)
        }
        // Completes the task from another thread after 50 ms, so the value reaches the test thread
        // while it waits in await.
        Thread { Thread.sleep(50); source.setResult(42) }.start()
        assertEquals(42, Tasks.await(source.task))
        // A task that is already complete returns its value from await without waiting.
        assertEquals(7, Tasks.await(Tasks.forResult(7)))
        assertTrue(source.task.isComplete)
    }
}
