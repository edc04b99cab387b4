/*
 * Forwards each accepted value to a replaceable delegate and throws NullPointerException if none
 * is set when accept runs.
 */
package listener

import util.Consumer

open class DelegatingConsumer<T> : Consumer<T> {
	@JvmField
	var delegate: Consumer<T>? = null

	fun setDelegate(delegate: Consumer<T>?) {
		this.delegate = delegate
	}

	override fun accept(data: T) {
		val consumer = delegate ?: throw NullPointerException("Listener is not set.")
		consumer.accept(data)
	}
}
