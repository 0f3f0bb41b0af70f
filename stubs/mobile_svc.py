# Stand-in for the mobile.svc web service.
import base64, json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Handler(BaseHTTPRequestHandler):
	def do_POST(self):
		status = 0
		try:
			photo = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
			folder = os.path.join(sys.argv[1], photo['userId'])
			os.makedirs(folder, exist_ok=True)
			with open(os.path.join(folder, photo['filename']), 'wb') as f:
				f.write(base64.b64decode(photo['img']))
			status = 1
		except Exception:
			pass
		self.send_response(200)
		self.end_headers()
		self.wfile.write(json.dumps({'UploadPhotoResult': {'Status': status}}).encode())


server = HTTPServer(('127.0.0.1', 80), Handler)
print('listening', flush=True)
server.serve_forever()
