/*
 * Stand-in for the device's Google Play services, which Robolectric's host has not: the Maps SDK's
 * renderer and the fused location provider. The app's start installs it as the host's part before
 * MainActivity opens, and the map tests use it (README "Stand-ins").
 * - Maps: it answers the SDK's remote calls, so the SDK's own classes (SupportMapFragment, GoogleMap,
 *   Marker, CameraUpdateFactory, BitmapDescriptorFactory) and the clustering library run: markers keep
 *   their options, the camera follows camera updates and then reports idle, the map's listeners can be
 *   fired, a map-loaded callback fires as it is set, and the map's view draws each marker's icon at its place under the camera.
 * - Location: FusedLocationProviderClient's last location is the device's newest fix from its location
 *   manager ([FusedLocation], a Robolectric shadow named in @Config(shadows)).
 */
package stub.playservices

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

object PlayServices {
    lateinit var map: Remote

    /** Every remote object: records its calls, keeps what setters gave it and answers getters from that. */
    class Remote(vararg initial: Pair<Class<*>, Any?>) : InvocationHandler {
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        val values = hashMapOf(*initial)
        /** The markers on this map now (added and not removed), each with its own remote. */
        val markers = LinkedHashMap<Any, Remote>()

        /** Titles of the markers on the map now; a cluster's marker has none. */
        fun shown() = markers.values.map { it.values[String::class.java] as String? }
        private val children = HashMap<String, Any>()

        fun last(name: String) = calls.lastOrNull { it.first == name }?.second

        val camera get() = values[CameraPosition::class.java] as CameraPosition

        override fun invoke(proxy: Any, m: Method, a: Array<Any?>?): Any? {
            val args = a?.toList().orEmpty()
            val type = m.returnType
            if (m.declaringClass == Any::class.java) return when (m.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> "stand-in ${m.declaringClass.name}"
            }
            calls += m.name to args
            return when {
                // Marker.remove(), as the SDK's marker delegate names it: the marker leaves the map
                m.declaringClass.name == "com.google.android.gms.internal.maps.zzah" && m.name == "zzo" -> { map.markers.remove(proxy); null }
                m.name == "asBinder" -> null
                m.name == "onCreateView" ->
                    ObjectWrapper.wrap(MapView((ObjectWrapper.unwrap(args[0] as IObjectWrapper) as LayoutInflater).context))
                m.name == "getMapAsync" -> fire(args[0]!!, proxy(IGoogleMapDelegate::class.java, map))
                m.declaringClass == ICameraUpdateFactoryDelegate::class.java -> ObjectWrapper.wrap(listOf(m.name) + args)
                m.declaringClass.name == "com.google.android.gms.internal.maps.zzi" -> ObjectWrapper.wrap(args.firstOrNull() ?: Unit)
                m.name == "moveCamera" || m.name.startsWith("animateCamera") -> moveCamera(args[0] as IObjectWrapper)
                // the map has loaded once its view is there, so a callback set later fires at once
                m.name == "setOnMapLoadedCallback" -> { args[0]?.let { fire(it) }; null }
                m.name == "addMarker" -> (args[0] as MarkerOptions).let {
                    // the icon is kept as the descriptor's wrapped bitmap (BitmapDescriptor.zza())
                    val remote = Remote(LatLng::class.java to it.position, String::class.java to it.title, IObjectWrapper::class.java to it.icon?.zza())
                    proxy(type, remote).also { marker -> markers[marker] = remote }
                }
                m.name == "getVisibleRegion" -> world()
                m.name == "toScreenLocation" -> ObjectWrapper.wrap(Point(0, 0))
                // equalsRemote and hashCodeRemote of markers and the other map objects
                type == Boolean::class.java && args.size == 1 && m.declaringClass.isInstance(args[0]) -> proxy === args[0]
                type == Int::class.java && args.isEmpty() && m.declaringClass.name.startsWith("com.google.android.gms.internal.maps") ->
                    System.identityHashCode(proxy)
                type == Void.TYPE -> { if (args.size == 1) values[m.parameterTypes[0]] = args[0]; null }
                args.isEmpty() && values.containsKey(type) -> values[type]
                type.isInterface -> children.getOrPut(m.name) { proxy(type, Remote()) }
                type.isPrimitive -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0)
                else -> null
            }
        }

        private fun moveCamera(update: IObjectWrapper) {
            val u = ObjectWrapper.unwrap(update) as List<*>
            val zoom = camera.zoom
            values[CameraPosition::class.java] = when (u[0]) {
                "newLatLng" -> CameraPosition(u[1] as LatLng, zoom, 0f, 0f)
                "newLatLngZoom" -> CameraPosition(u[1] as LatLng, u[2] as Float, 0f, 0f)
                "newLatLngBounds" -> CameraPosition((u[1] as LatLngBounds).center, zoom, 0f, 0f)
                "newCameraPosition" -> u[1] as CameraPosition
                else -> camera
            }
            last("setOnCameraIdleListener")?.let { fire(it[0]!!) }
        }

        private fun world() = VisibleRegion(
            LatLng(-85.0, -180.0), LatLng(-85.0, 180.0), LatLng(85.0, -180.0), LatLng(85.0, 180.0),
            LatLngBounds(LatLng(-85.0, -180.0), LatLng(85.0, 180.0))
        )
    }

    fun proxy(type: Class<*>, handler: Remote): Any =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)

    /** Calls the one remote method of a listener stub the SDK handed to the map. */
    fun fire(listener: Any, vararg args: Any?): Any? =
        generateSequence<Class<*>>(listener.javaClass) { it.superclass }.flatMap { it.interfaces.asSequence() }
            .flatMap { it.methods.asSequence() }
            .first { it.name != "asBinder" && it.parameterCount == args.size }
            .invoke(listener, *args)

    /**
     * The map's view: no tiles, only the sea's colour, and each marker shown draws its icon, anchored
     * at its bottom centre, where the camera puts it.
     */
    class MapView(context: Context) : FrameLayout(context) {
        init { setWillNotDraw(false) }

        override fun onDraw(canvas: Canvas) {
            val size = 256 * resources.displayMetrics.density * 2.0.pow(map.camera.zoom.toDouble())
            val (cx, cy) = mercator(map.camera.target, size)
            canvas.drawColor(0xFFAADAFF.toInt())
            for (marker in map.markers.values) {
                val icon = (marker.values[IObjectWrapper::class.java] as IObjectWrapper?)?.let { ObjectWrapper.unwrap<Any>(it) } as? Bitmap ?: continue
                val (x, y) = mercator(marker.values[LatLng::class.java] as LatLng, size)
                canvas.drawBitmap(icon, (width / 2 + x - cx - icon.width / 2).toFloat(), (height / 2 + y - cy - icon.height).toFloat(), null)
            }
        }

        /** [p] on a Web Mercator world [size] pixels wide. */
        private fun mercator(p: LatLng, size: Double): Pair<Double, Double> {
            val s = sin(Math.toRadians(p.latitude))
            return (p.longitude + 180) / 360 * size to (0.5 - ln((1 + s) / (1 - s)) / (4 * PI)) * size
        }
    }

    /** Makes the Maps SDK find this stand-in instead of Google Play services; a new map for each call. */
    fun install() {
        map = Remote(CameraPosition::class.java to CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f))
        val loader = Class.forName("com.google.android.gms.maps.internal.zzcc")
        val field = loader.declaredFields.first { it.type.name == "com.google.android.gms.maps.internal.zzf" }
        field.isAccessible = true
        field.set(null, proxy(field.type, Remote()))
    }

    /** A tap on the marker titled [title], as the map reports it to the listener the SDK set on it. */
    fun tap(title: String): Any? {
        val marker = map.markers.entries.last { it.value.values[String::class.java] == title }.key
        return fire(map.last("setOnMarkerClickListener")!![0]!!, marker)
    }

    /** The camera moved by hand to [target] at [zoom], and then idle. */
    fun moveTo(target: LatLng, zoom: Float) {
        map.values[CameraPosition::class.java] = CameraPosition(target, zoom, 0f, 0f)
        map.last("setOnCameraIdleListener")?.let { fire(it[0]!!) }
    }

    /**
     * The fused location provider of LocationServices: its last location is the device's newest fix of
     * the location manager's enabled providers, or null with none, as Play services answers.
     */
    @Implements(LocationServices::class)
    class FusedLocation {
        companion object {
            @JvmStatic
            @Implementation
            fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
                Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, m, _ ->
                    if (m.name != "getLastLocation") throw UnsupportedOperationException(m.name)
                    val manager = context.getSystemService(LocationManager::class.java)
                    Tasks.forResult<Location?>(manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time })
                } as FusedLocationProviderClient
        }
    }
}
