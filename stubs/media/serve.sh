# Stand-in for the media server: serves the placeholder media in this folder on this machine,
# at the address the media_base and thumbnail_base settings name.
exec python3 -m http.server 8642 -b 127.0.0.1 -d "$(dirname "$0")"
